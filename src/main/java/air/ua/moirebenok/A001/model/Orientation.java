/*
 * The two screen orientations the reader tells apart.
 */
package air.ua.moirebenok.A001.model;

public enum Orientation
{
    PORTRAIT,
    LANDSCAPE
}
