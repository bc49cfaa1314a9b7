#!/usr/bin/env bash
# Debian packages that tools/android-res.sh needs (run as root, e.g. from .ci/run). Idempotent.
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
