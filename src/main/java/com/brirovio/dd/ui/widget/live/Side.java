/*
 * Names the two horizontal sides, left and right, with no further data.
 */
package com.brirovio.dd.ui.widget.live;

public enum Side
{
    LEFT, RIGHT
}
