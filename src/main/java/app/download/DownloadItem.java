/*
 * Plain mutable record for one download, passed between the list fetch, the length probe and the
 * download queue. Every field is public and written directly by those tasks.
 */
package app.download;

/**
 * One file to download: a book package from the server's list (mode 0, stored in the download_list
 * table) or a single file queued by name (mode 1 shared word file, mode 2 a book's file).
 */
public final class DownloadItem {
    // download_list.book_no; the key of pendingItems and waitingItems
    public String relativePath;
    // download_list.book_name; the name the finished file is stored under
    public String fileName;
    // download_list.url: comma-separated URLs
    public String mirrors;
    // download_list.content_length
    public int totalLength;
    // download_list.state: 0 not chosen, 1 downloading, 2 done, 4 waiting for a check
    public int status;
    // download_list.file_type: 0 book package, 1 shared word file, 2 a book's file
    public int mode;
    // true when read from download_list
    public boolean loaded;
    /**
     * The version column from the server's list, kept as text and never parsed.
     */
    public String version;
    // the total from the server's Content-Range, -1 when it sent none
    public int serverLength;
    // per cent of the file on disk
    public int progress;
    // true once both halves were joined
    public boolean merged;
    // the number between '_' and '.' of relativePath
    public int order;
}
