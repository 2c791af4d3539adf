// Stand-in for the gotev upload service 3.x notification settings: this stand-in shows no upload notification.
package net.gotev.uploadservice;

public class UploadNotificationConfig {
}
