package unnamed;

/** The owner RoundedDrawableBuilder keeps as its delegate. */
public interface ShapeStyle {
}
