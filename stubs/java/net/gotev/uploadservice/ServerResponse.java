// Stand-in for the gotev upload service 3.x ServerResponse: the server's status code and body.
package net.gotev.uploadservice;

public class ServerResponse {

    public final int httpCode;
    public final String body;

    public ServerResponse(int httpCode, String body) {
        this.httpCode = httpCode;
        this.body = body;
    }
}
