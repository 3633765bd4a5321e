/*
 * Wraps File construction in an injectable singleton. Neither method touches the file system.
 */
package air.ua.moirebenok.A001.utils;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FileUtils
{
    @Inject
    public FileUtils()
    {
    }

    public File appendPathToFile(File file, String path)
    {
        return new File(file, path);
    }

    public File createFile(String path)
    {
        return new File(path);
    }
}
