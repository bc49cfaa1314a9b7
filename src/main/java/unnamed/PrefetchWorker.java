package unnamed;

import android.os.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

/**
 * RecyclerView 自带的预取器
 */
public final class PrefetchWorker implements Runnable {
    public ArrayList<RecyclerView> views = new ArrayList();
    public long postedTime;
    /**
     * 加到下一帧时间上的偏移，单位纳秒
     */
    public long frameOffset;
    /**
     * Recycle {@link PrefetchTask} between runs.
     */
    public ArrayList<PrefetchTask> prefetchTasks = new ArrayList();
    /**
     * 每个线程独有的 Worker
     */
    public static final ThreadLocal<PrefetchWorker> threadInstance = new ThreadLocal();

    public PrefetchWorker() {
    }

    public void setDistances(RecyclerView level0, int dx, int dy) {
        // A zero postedTime means nothing is queued, which keeps the worker from being posted
        // twice; run() clears it again in its finally block.
        if (level0.isAttachedToWindow() && this.postedTime == 0L) {
            // 已附着到窗口且尚未投递时才投递
            this.postedTime = level0.getNanoTime();
            level0.post(this);
        }

        // 记录最后一次滚动方向
        ViewPrefetchInfo prefetchInfo = level0.c0;
        prefetchInfo.dx = dx;
        prefetchInfo.dy = dy;
    }

    public void prefetch(long deadlineNs) {
        int totalTaskCount = 0;
        int viewsSize = this.views.size();

        // 计算需要支持的 item 大小

        int index;
        RecyclerView prefetchView;
        for (index = 0; index < viewsSize; ++index) {
            prefetchView = (RecyclerView) this.views.get(index);
            // 0 is View.VISIBLE, so only views in a visible window are prefetched.
            if (prefetchView.getWindowVisibility() == 0) {
                prefetchView.c0.count = 0;
                if (prefetchView.c0.pairs != null) {
                    Arrays.fill(prefetchView.c0.pairs, -1);
                }

                // 累加需要预取的大小
                totalTaskCount += prefetchView.c0.count;
            }
        }

        // Reserves room up front so adding new tasks in the next loop does not reallocate
        // repeatedly.
        this.prefetchTasks.ensureCapacity(totalTaskCount);
        totalTaskCount = 0;

        int viewIndex;
        for (index = 0; index < viewsSize; ++index) {
            prefetchView = (RecyclerView) this.views.get(index);
            if (prefetchView.getWindowVisibility() == 0) {
                ViewPrefetchInfo prefetchInfo = prefetchView.c0;
                int dx = Math.abs(prefetchInfo.dx);
                int dy = Math.abs(prefetchInfo.dy);
                int totalDelta = dx + dy;

                // pairs: [viewIndex0, position0, viewIndex1, position1, ...]
                for (viewIndex = 0; viewIndex < prefetchInfo.count * 2; viewIndex += 2) {
                    PrefetchTask prefetchTask;
                    // Tasks are reused from earlier runs; a new one is created only when this run
                    // needs more than any earlier run did.
                    if (totalTaskCount >= this.prefetchTasks.size()) {
                        prefetchTask = new PrefetchTask();
                        this.prefetchTasks.add(prefetchTask);
                    } else {
                        prefetchTask = (PrefetchTask) this.prefetchTasks.get(totalTaskCount);
                    }

                    int viewDistance = prefetchInfo.pairs[viewIndex + 1];

                    // A task is immediate when its position value is no larger than the combined
                    // scroll delta, e.g. dx -3, dy 10 gives 13.
                    prefetchTask.immediate = viewDistance <= totalDelta;
                    prefetchTask.distance = totalDelta;
                    prefetchTask.position = viewDistance;
                    prefetchTask.view = prefetchView;
                    prefetchTask.viewIndex = prefetchInfo.pairs[viewIndex];
                    ++totalTaskCount;
                }
            }
        }

        // 按 comparator 排序，优先的任务先执行
        Collections.sort(this.prefetchTasks, comparator);

        // The comparator sorts null-view tasks last, so the first null view marks the end of this
        // run's tasks.
        for (index = 0; index < this.prefetchTasks.size(); ++index) {
            PrefetchTask protoTask = (PrefetchTask) this.prefetchTasks.get(index);
            if (protoTask.view == null) {
                break;
            }

            // immediate 的任务不设截止时间
            long taskDeadlineNs = protoTask.immediate ? Long.MAX_VALUE : deadlineNs;

            // 预取
            this.prefetchPosition(protoTask.view, protoTask.viewIndex, taskDeadlineNs);
            // Clearing the task sorts it last on the next run and drops its view reference.
            protoTask.immediate = false;
            protoTask.distance = 0;
            protoTask.position = 0;
            protoTask.view = null;
            protoTask.viewIndex = 0;
        }
    }

    public final RecyclerView.ViewHolder prefetchPosition(RecyclerView view, int position, long deadlineNs) {
        int childCount = view.f.e();
        boolean cacheContainPosition = false;

        int recycleIndex;
        for (recycleIndex = 0; recycleIndex < childCount; ++recycleIndex) {
            RecyclerView.ViewHolder layoutViewHolder = RecyclerView.t(view.f.d(recycleIndex));
            if (layoutViewHolder.a == position && !layoutViewHolder.h()) {
                cacheContainPosition = true;
                break;
            }
        }

        // 如果子 View 中已有该 position，则不需要预取
        if (cacheContainPosition) {
            return null;
        } else {
            RecyclerView.Recycler recycler = view.c;

            try {
                view.A();
                recycler.j(position, false, deadlineNs);
            } catch (Throwable t) {
                view.B(false);
                throw t;
            }

            // 正常路径总是抛出 NullPointerException
            throw null;
        }
    }

    public void run() {
        try
        {
            Trace.beginSection("RV Prefetch");
            // Returning here still runs finally, so postedTime is reset and the trace section is
            // closed.
            if (this.views.isEmpty()) return;

            int viewCount = this.views.size();
            long nextFrameNs = 0L;

            for (int i = 0; i < viewCount; ++i) {
                RecyclerView view = (RecyclerView) this.views.get(i);
                if (view.getWindowVisibility() == 0) {
                    long drawTime = view.getDrawingTime();
                    // drawTime 是 ms， 需要转化为 ns
                    nextFrameNs = Math.max(drawTime, nextFrameNs);
                }
            }

            // No visible view means there is no frame time to aim for, so nothing is prefetched.
            if (nextFrameNs == 0L) return;
            // 预取下一帧
            this.prefetch(TimeUnit.MILLISECONDS.toNanos(nextFrameNs) + this.frameOffset);
        } finally {
            this.postedTime = 0L;
            Trace.endSection();
        }
    }

    public static class PrefetchTask {
        public boolean immediate;
        public int distance;
        public int position;
        public RecyclerView view;
        public int viewIndex;

        public PrefetchTask() {
        }
    }

    /**
     * prefetch() relies on this order: tasks without a view always sort after all others.
     */
    public static Comparator<PrefetchTask> comparator = new Comparator<PrefetchTask>() {
        public int compare(PrefetchTask object1, PrefetchTask object2) {
            // view 不为空的排在前面；其次 immediate 的排在前面；
            // 然后 distance 大的在前，最后 position 小的在前
            boolean delta = object1.view == null;
            if (delta != (object2.view == null)) {
                return delta ? 1 : -1;
            } else if (object1.immediate != object2.immediate) {
                return object1.immediate ? -1 : 1;
            } else {
                int distanceDiff = object2.distance - object1.distance;
                if (distanceDiff != 0) {
                    return distanceDiff;
                } else {
                    int nameDiff = object1.position - object2.position;
                    return nameDiff != 0 ? nameDiff : 0;
                }
            }
        }
    };

    public static class ViewPrefetchInfo {
        public int dx;
        public int dy;
        public int[] pairs;
        public int count;

        public ViewPrefetchInfo() {
        }
    }
}
