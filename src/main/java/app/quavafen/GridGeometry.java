/*
 * Builds arrow triangles and connector segments into four fixed float arrays, each add appending
 * x1,y1,x2,y2 at that array's running index. cellSize scales the arrows and cellSpacing sets
 * connector length, so both must be set before any add; at zero every point collapses onto the
 * start point.
 */
package app.quavafen;

// Collects vertex coordinates for the grid's lines, arrows and connectors.
public final class GridGeometry {
    public final float[] lineVertices;
    public final float[] shapeVertices;
    public final float[] fillVertices;
    public final float[] segmentVertices;
    public int lineIndex;
    public int shapeIndex;
    public int fillIndex;
    public int segmentIndex;
    public float cellSize;
    public float cellSpacing;

    public GridGeometry() {
        lineVertices = new float[360];
        shapeVertices = new float[120];
        fillVertices = new float[120];
        segmentVertices = new float[240];
    }

    // Arrow pointing right, its base on x and centered on y.
    public final void addRightArrow(float x, float y) {
        // Worked case with s=2, x=10, y=20: top=13, so the base runs (10,13)-(10,27) and the sides
        // meet at the apex (24,20); the shape stroke runs (10,20)-(17,20) and the fill stroke
        // (16.8,20)-(21.2,20).
        float s = cellSize;
        float top = y - s * 3.5F;
        addLine(x, top, x, s * 7.0F + top);
        addLine(x, s * 7.0F + top, s * 7.0F + x, s * 3.5F + top);
        addLine(s * 7.0F + x, s * 3.5F + top, x, top);
        float[] fv = shapeVertices;
        int si = shapeIndex;
        fv[si++] = x;
        fv[si++] = top + 3.5F * s;
        fv[si++] = x + 3.5F * s;
        fv[si++] = top + 3.5F * s;

        shapeIndex = si;
        float[] fv2 = fillVertices;
        int fi = fillIndex;
        fv2[fi++] = x + s * 3.4F;
        fv2[fi++] = top + s * 3.5F;
        fv2[fi++] = x + s * 5.6F;
        fv2[fi++] = top + s * 3.5F;

        fillIndex = fi;
    }

    // Arrow pointing down, its base on y and roughly centered on x.
    public final void addDownArrow(float x, float y) {
        float s = cellSize;
        // The base spans left to left+7s on y and the apex is at (left+3.5s, y+7s); since left is
        // x-3.4s, the apex sits 0.1s to the right of x.
        float left = x - s * 3.4F;
        addLine(left, y, s * 7.0F + left, y);
        addLine(s * 7.0F + left, y, s * 3.5F + left, s * 7.0F + y);
        addLine(s * 3.5F + left, s * 7.0F + y, left, y);
        float[] fv = shapeVertices;
        int si = shapeIndex;
        fv[si++] = left + 3.5F * s;
        fv[si++] = y;
        fv[si++] = left + 3.5F * s;
        fv[si++] = y + 3.5F * s;

        shapeIndex = si;
        float[] fv2 = fillVertices;
        int fi = fillIndex;
        fv2[fi++] = left + s * 3.5F;
        fv2[fi++] = y + s * 3.4F;
        fv2[fi++] = left + s * 3.5F;
        fv2[fi++] = y + s * 5.6F;

        fillIndex = fi;
    }

    // Horizontal connector followed by a right-pointing arrow.
    public final void addRightConnector(float x, float y) {
        // The arrow's base starts exactly where the 4.5*cellSpacing segment ends.
        addSegment(x, y, cellSpacing * 4.5F + x, y);
        addRightArrow(x + cellSpacing * 4.5F, y);
    }

    public final void addSegment(float x1, float y1, float x2, float y2) {
        float[] sv = segmentVertices;
        int si = segmentIndex;
        sv[si++] = x1;
        sv[si++] = y1;
        sv[si++] = x2;
        sv[si++] = y2;
        segmentIndex = si;
    }

    public final void addLine(float x1, float y1, float x2, float y2) {
        float[] lv = lineVertices;
        int li = lineIndex;
        lv[li++] = x1;
        lv[li++] = y1;
        lv[li++] = x2;
        lv[li++] = y2;
        lineIndex = li;
    }

    // Vertical connector followed by a down-pointing arrow.
    public final void addDownConnector(float x, float y) {
        addSegment(x, y, x, cellSpacing * 4.5F + y);
        addDownArrow(x, cellSpacing * 4.5F + y);
    }
}
