/*
 * Holds a two-part version and orders versions by major number, then by minor number.
 */
package air.ua.moirebenok.A001.utils;

/** A major.minor version, such as 1.2. */
public class Version implements Comparable<Version>
{
    private final int _major;
    private final int _minor;

    public Version(int major, int minor)
    {
        _major = major;
        _minor = minor;
    }

    /** Reads "major" or "major.minor"; parts past the second are left out. */
    public static Version fromString(String version)
    {
        // Each of the first two parts must be a plain integer. For example, "1.2" gives 1.2, "3"
        // gives 3.0 and "1.2.3" gives 1.2, while "1.x" throws NumberFormatException.
        String[] parts = version.trim().split("\\.");
        int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        return new Version(Integer.parseInt(parts[0]), minor);
    }

    @Override
    public int compareTo(Version other)
    {
        return _major != other._major ? Integer.compare(_major, other._major) : Integer.compare(_minor, other._minor);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality follows compareTo, and equal versions share a hashCode. For example,
        // fromString(" 1.2 ") equals new Version(1, 2).
        return obj instanceof Version && compareTo((Version) obj) == 0;
    }

    @Override
    public int hashCode()
    {
        return 31 * _major + _minor;
    }

    @Override
    public String toString()
    {
        // Always prints the minor part, so fromString("3") prints 3.0.
        return _major + "." + _minor;
    }
}
