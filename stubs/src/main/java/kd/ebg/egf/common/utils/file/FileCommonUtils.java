// Stand-in for the host platform (bank-enterprise gateway): file helpers.
package kd.ebg.egf.common.utils.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.ZipFile;

public class FileCommonUtils {
    public static File getFileByPath(String path) {
        return new File(path);
    }

    public static ZipFile getZipFileByPath(String path, Charset charset) throws IOException {
        return new ZipFile(path, charset);
    }
}
