// Stand-in for SVGAPlayer (com.opensource.svgaplayer.utils.SVGARect's role): a movie's view box.
package com.opensource.svgaplayer;

public final class SVGARect {
    public final double x;
    public final double y;
    public final double width;
    public final double height;

    public SVGARect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
