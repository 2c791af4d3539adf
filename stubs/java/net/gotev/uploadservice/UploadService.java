// Stand-in for the gotev upload service 3.x (no registry here serves it): its settings and the
// pool of threads that MultipartUploadRequest uploads on.
package net.gotev.uploadservice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UploadService {

    public static String NAMESPACE = "net.gotev";
    public static int UPLOAD_POOL_SIZE = 1;

    private static ExecutorService pool;

    static synchronized ExecutorService pool() {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(UPLOAD_POOL_SIZE);
        }
        return pool;
    }

    static String broadcastAction() {
        return NAMESPACE + ".uploadservice.broadcast.status";
    }
}
