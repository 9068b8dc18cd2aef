/*
 * Performs the I/O for PackageManager: text fetches, zip downloads and extraction, and file reads,
 * writes and deletes inside the app cache directory. Fetches and installs run on AsyncTask
 * background threads and report through CompletableFutures, while the file helpers run
 * synchronously on the caller's thread. URLs containing "file:/" are read from the app's bundled
 * assets instead of over HTTP. Paths passed in are relative to the cache directory, and deletes
 * and extractions are checked to stay inside it.
 */
package com.prilara.pacman;

import android.os.AsyncTask;
import android.os.StatFs;
import android.util.Log;

import com.prilara.pacman.exceptions.ConnectionError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import java8.util.concurrent.CompletableFuture;

import org.apache.commons.io.IOUtils;

public class PacmanNative {

    private PackageManager pacman;

    PacmanNative (PackageManager pacman) {
        this.pacman = pacman;
    }

    /**
     * Completes callback with the body as UTF-8 text, or exceptionally on any failure including a
     * non-200 status; after a failure the complete(null) in onPostExecute has no effect because
     * the future is already done.
     */
    public void httpGetText(final String url, final CompletableFuture<String> callback){
        // Call HTTP thread (on async)
        new AsyncTask<String, Integer, String>(){
            @Override
            protected String doInBackground(String[] params) {
                try {
                    if (url.contains("file:/")) {
                        try (InputStream in = pacman.androidContext.getAssets().open(url.replace("file:///android_asset/", ""))) {
                            return IOUtils.toString(in, "UTF-8");
                        }
                    }
                    else {
                        URL mUrl = new URL(params[0]);

                        HttpURLConnection con = (HttpURLConnection) mUrl.openConnection();
                        // Connecting and reading each give up after 60 seconds.
                        con.setReadTimeout(60 * 1000);
                        con.setConnectTimeout(60 * 1000);
                        con.setRequestMethod("GET");
                        con.setDoInput(true);

                        con.connect();


                        int responseCode = con.getResponseCode();
                        if (responseCode != 200) {
                            throw new ConnectionError("Connection fail, Error code: " + responseCode);
                        }

                        try (InputStream in = con.getInputStream()) {
                            return IOUtils.toString(in, "UTF-8");
                        }
                    }
                } catch (Exception e) {
                    callback.completeExceptionally(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                callback.complete(result);
            }

        }.execute(url);
    }

    //region fs

    public String getCacheDir(){
        // Canonical cache path with a trailing slash, so relative paths can be appended directly.
        try {
            return pacman.androidContext.getCacheDir().getCanonicalPath() + "/";
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Returns null when the file cannot be opened or read, which PackageManager treats as no local
     * list.
     */
    public String fileReadSync (String path) {
        path = getCacheDir() + path;
        try (FileInputStream in = new FileInputStream(path)) {
            return IOUtils.toString(in, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
    /**
     * Creates missing parent folders first; returns "ok", or "disk-full" for any other I/O failure
     * during the write.
     */
    public String fileWriteSync (String path, String content) {
        path = getCacheDir() + path;
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            IOUtils.write(content, out, "UTF-8");
            return "ok";
        } catch (FileNotFoundException e) {
            throw new RuntimeException("File not found when writing file (missing directories in path). This should not happen: "+ path);
        } catch (IOException e) {
            Log.i("fileWriteSync", "IOException writing \"" + path + "\": "+ e.getMessage());
            // TODO: test disk full file discrimination
            return "disk-full";
        }

    }

    /**
     * A path that fails the cache check is logged and nothing is deleted.
     */
    public void recursiveDelete(String path) {
        try {
            path = resolveInCacheDir(path);
        } catch (IOException e) {
            Log.e("recursiveDelete", "Not deleting \"" + path + "\": " + e.getMessage());
            return;
        }
        deleteDirectory(new File(path));
    }

    /**
     * Canonicalising resolves ".." and symbolic links before the check, e.g. "game/../../x" lands
     * outside the cache and throws. The cache directory itself also fails, since its canonical
     * form lacks the trailing slash the prefix test requires.
     */
    private String resolveInCacheDir(String path) throws IOException {
        String cacheDir = getCacheDir();
        String resolved = new File(cacheDir + path).getCanonicalPath();
        if (!resolved.startsWith(cacheDir)) {
            throw new IOException("Path outside of cache folder: " + path);
        }
        return resolved;
    }
    /**
     * Depth-first; listFiles is null for a plain file or a missing path, so those are deleted
     * directly. The result reflects only the final delete.
     */
    boolean deleteDirectory(File directoryToBeDeleted) {
        File[] allContents = directoryToBeDeleted.listFiles();
        if (allContents != null) {
            for (File file : allContents) {
                deleteDirectory(file);
            }
        }
        return directoryToBeDeleted.delete();
    }

    /**
     * Bytes available to the app on the filesystem holding the cache directory.
     */
    public long getFreeSpace() {
        StatFs stats = new StatFs(getCacheDir());
        return stats.getAvailableBytes();
    }

    /**
     * Opens the zip from assets or HTTP, empties dest inside the cache and extracts into it,
     * completing cbCompletion with null or exceptionally; progress is reported only for HTTP
     * downloads.
     */
    public void installZip(final String url, final String dest, final  DownloadProgressCallback cbProgress, final CompletableFuture<Void> cbCompletion) {

        new AsyncTask<Void, Void ,Void>(){

            @Override
            protected Void doInBackground(Void[] objects) {
                try {
                    // dest is checked first, so a path outside the cache fails before any network
                    // access.
                    String destPath = resolveInCacheDir(dest);
                    ZipInputStream zipInputStream;


                    if (url.contains("file:/")) {
                        zipInputStream = new ZipInputStream(pacman.androidContext.getAssets().open(url.replace("file:///android_asset/", "")));
                    }
                    else {
                        URL mUrl = new URL(url);

                        HttpURLConnection con = (HttpURLConnection) mUrl.openConnection();
                        con.setReadTimeout(60 * 1000);
                        con.setConnectTimeout(60 * 1000);
                        try {
                            con.setRequestMethod("GET");
                        } catch (ProtocolException e) {
                            throw new RuntimeException(e);
                        }
                        con.setDoInput(true);

                        con.connect();


                        int responseCode = con.getResponseCode();
                        if (responseCode != 200) {
                            con.disconnect();
                            cbCompletion.completeExceptionally(new ConnectionError("Connection error code: " + responseCode));
                            return null;
                        }

                        // getContentLength gives -1 when the server sends no length, and that
                        // value is passed on as the total.
                        int totalSize = con.getContentLength();

                        ProgressInputStream progressInputStream = new ProgressInputStream(con.getInputStream(), totalSize);
                        progressInputStream.addPropertyChangeListener((event) -> {
                            // The event's new value is a long count, narrowed to int.
                            cbProgress.progress(((int) ((long) event.getNewValue())), totalSize);
                        });
                        zipInputStream = new ZipInputStream(progressInputStream);
                    }

                    try {
                        // Old contents are removed only after the source has opened, so a failed
                        // connection leaves the previous install in place.
                        deleteDirectory(new File(destPath));
                    }
                    catch (IllegalArgumentException e){
                    }
                    new File(destPath).mkdirs();
                    // try-with-resources closes the zip stream even when extraction throws.
                    try (ZipInputStream zip = zipInputStream) {
                        unzip(zip, destPath);
                    }

                    cbCompletion.complete(null);
                    return null;
                } catch (MalformedURLException e) {
                    cbCompletion.completeExceptionally(e);
                } catch (IOException | RuntimeException e) {
                    cbCompletion.completeExceptionally(e);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Every entry must be the folder named like dest's last component or lie under it, e.g. dest
     * ".../game/pac/pac-1.2" accepts "pac-1.2/main.js" but rejects "other/main.js"; entries are
     * placed relative to dest's parent.
     */
    private void unzip (final ZipInputStream zipInputStream, final String destDirPath) throws IOException {
        File destDir = new File(destDirPath);
        String destDirName = destDir.getName();
        String destDirParentPath = destDir.getParent();

        // Open the first file
        ZipEntry zipEntry = zipInputStream.getNextEntry();

        // Iterate in the entries of the zip file
        while (zipEntry != null) {
            if (!zipEntry.getName().equals(destDirName) && !zipEntry.getName().startsWith(destDirName+"/")){
                throw new RuntimeException("This zip is invalid: should contain a single folder named " +destDirName);
            }
            File newFile = new File(destDirParentPath + File.separator + zipEntry.getName());
            String destinationFilePath = newFile.getCanonicalPath();
            // The canonical check against dest rejects entries that climb out through "..", e.g.
            // "pac-1.2/../../x" passes the name test but fails here.
            if (!destinationFilePath.equals(destDirPath) && !destinationFilePath.startsWith(destDirPath + File.separator)) {
                throw new SecurityException("Attempted to escape extraction folder.");
            }
            if (zipEntry.isDirectory()) {
                new File(newFile.getAbsolutePath()).mkdirs();
            } else {
                // Create parent directories, the zip may not list them
                File parent = new File(newFile.getParent());
                parent.mkdirs();

                // Create the file
                try (FileOutputStream fileOutputStream = new FileOutputStream(newFile)) {
                    // Copies only the current entry, since the zip stream signals end of data at
                    // each entry boundary.
                    IOUtils.copy(zipInputStream, fileOutputStream);
                }
            }
            zipEntry = zipInputStream.getNextEntry();
        }
    }
    //endregion
}
