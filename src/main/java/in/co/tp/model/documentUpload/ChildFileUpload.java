package in.co.tp.model.documentUpload;

/**
 * One picked file of a document category; nothing of it is read yet.
 */
public class ChildFileUpload {
}
