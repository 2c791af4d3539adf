package in.co.tp.videoutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A multipart/form-data POST over HttpURLConnection that streams files with progress and can be
 * cancelled between chunks.
 */
public class MultipartUtility {

    public interface FileUploadListener {
        boolean isCanceled();

        void onUpdateProgress(int progress, long total);
    }

    private static final String LINE = "\r\n";
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final HttpURLConnection connection;
    private final String charset;
    private final FileUploadListener listener;
    private OutputStream out;
    private PrintWriter writer;

    public MultipartUtility(String requestURL, String charset, FileUploadListener listener) throws IOException {
        this.charset = charset;
        this.listener = listener;
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setDoOutput(true);
        connection.setChunkedStreamingMode(64 * 1024);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    /** Headers go before the first part. */
    public void addHeaderField(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public void addFormField(String name, String value) throws IOException {
        open();
        writer.append("--").append(boundary).append(LINE)
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE)
                .append("Content-Type: text/plain; charset=").append(charset).append(LINE).append(LINE)
                .append(value == null ? "" : value).append(LINE);
        writer.flush();
    }

    public void addFilePart(String fieldName, File file) throws IOException {
        open();
        writer.append("--").append(boundary).append(LINE)
                .append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE)
                .append("Content-Type: application/octet-stream").append(LINE).append(LINE);
        writer.flush();
        long total = file.length();
        long sent = 0;
        byte[] buffer = new byte[8192];
        InputStream in = new FileInputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (listener.isCanceled()) {
                    throw new IOException("Upload cancelled");
                }
                out.write(buffer, 0, read);
                sent += read;
                listener.onUpdateProgress(total == 0 ? 100 : (int) (sent * 100 / total), total);
            }
        } finally {
            in.close();
        }
        out.flush();
        writer.append(LINE);
        writer.flush();
    }

    /** Ends the request; returns the HTTP status. */
    public int finish() throws IOException {
        open();
        writer.append("--").append(boundary).append("--").append(LINE);
        writer.close();
        int status = connection.getResponseCode();
        connection.disconnect();
        return status;
    }

    private void open() throws IOException {
        if (out == null) {
            out = connection.getOutputStream();
            writer = new PrintWriter(new OutputStreamWriter(out, charset), true);
        }
    }
}
