package stubserver;

/**
 * One file part of a multipart request.
 */
public class UploadedFile {
    public final String field;
    public final String fileName;
    public final String contentType;
    public final byte[] bytes;

    public UploadedFile(String field, String fileName, String contentType, byte[] bytes) {
        this.field = field;
        this.fileName = fileName;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
