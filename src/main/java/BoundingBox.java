/**
 * Axis-aligned box with top-left x, y and a size; overlaps compares the distance between centers
 * with the sum of half sizes on each axis, using integer halves and counting touching edges, and
 * stores each box's center in its centerX and centerY.
 */
final class BoundingBox
{

    public BoundingBox()
    {
    }

    public BoundingBox(int x, int y, int width, int height)
    {
        this.x = x;

        this.y = y;

        this.width = width;

        this.height = height;
    }

    final boolean overlaps(BoundingBox other)
    {
        centerX = x + width / 2;

        centerY = y + height / 2;

        other.centerX = other.x + other.width / 2;

        other.centerY = other.y + other.height / 2;

        if (Math.abs(centerX - other.centerX) <= width / 2 + other.width / 2)
        {
            if (Math.abs(centerY - other.centerY) <= height / 2 + other.height / 2)
            {
                return true;
            }
        }
        return false;
    }
    int x,
            y,
            width,
            height;
    int centerX,
            centerY;
}
