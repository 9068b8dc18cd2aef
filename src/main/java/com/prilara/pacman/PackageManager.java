/*
 * Keeps a local package list in list.json under the app cache and a remote list fetched from the
 * repository, and installs, resolves and deletes packages against them. Construction loads or
 * creates the local list. fetchInstallableGameList must complete before installGame, since only it
 * fills the remote list, and setRepoUrl must come before either one fetches anything. Installs
 * resolve a game's dependency tree newest version first, download the missing zips through
 * PacmanNative and record each finished package in the local list. Whenever a list is loaded or
 * reset, its container-sdk entry is forced to the current containerVersion.
 */
package com.prilara.pacman;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import java8.util.concurrent.CompletableFuture;

public class PackageManager {
    Context androidContext;
    private PacmanNative pacmanNative;
    private PackageList repoPackageList;
    private PackageList localPackageList;

    /**
     * Static, so one permit is shared by every PackageManager instance; it serialises the
     * completion handlers that update the local list and the pending counter.
     */
    static Semaphore semaphore = new Semaphore(1);
    private int[] containerVersion;

    public PackageManager(Context androidContext, int[] containerVersion){
        this.androidContext = androidContext;
        this.containerVersion = containerVersion;
        this.pacmanNative = new PacmanNative(this);
        // Runs last because PacmanNative reads androidContext to locate the cache directory.
        this.fetchLocalRepoList();
    }

    /**
     * Sets every entry named container-sdk to the current containerVersion, or appends a fresh
     * entry with no dependencies when none exists; it does not save.
     */
    private void updateContainerSdk(PackageList pl){
        boolean containerFound = false;
        for (Package pkg : pl.packages) {
            if ("container-sdk".equals(pkg.name)) {
                containerFound = true;
                pkg.version = this.containerVersion;
            }
        }
        if (!containerFound) {
            pl.packages.add(Package.ContainerSdk(this.containerVersion));
        }
    }

    public void fetchLocalRepoList() {
        // The path is relative to the cache directory; null means the file could not be read, so a
        // new list holding only container-sdk is written.
        String listJson = pacmanNative.fileReadSync("/list.json");
        if (listJson != null) {
            localPackageList = new Gson().fromJson(listJson, PackageList.class);
            // The forced container-sdk version stays in memory until the next save.
            this.updateContainerSdk(this.localPackageList);
        }
        else {
            localPackageList = new PackageList();
            localPackageList.packages = new ArrayList<>();
            this.updateContainerSdk(this.localPackageList);
            saveLocalRepoList();
        }
    }

    public void saveLocalRepoList() {
        String listJson = new Gson().toJson(localPackageList);
        pacmanNative.fileWriteSync("/list.json", listJson);
    }

    /**
     * Adds pkg unless an entry with the same name and an equal version tuple exists; the list is
     * not saved here.
     */
    public void addLocalRepoList(Package pkg) {
        Package repeatedPkg = null;
        for (Package pkgItem: localPackageList.packages) {
            if (pkg.name.equals(pkgItem.name) && this.compareTuples(pkg.version,pkgItem.version) == 0) {
                repeatedPkg = pkgItem;
            }
        }
        if (repeatedPkg == null) {
            localPackageList.packages.add(pkg);
        }
    }

    /**
     * Static state for the install run in progress: packages still pending, latest loaded amount
     * per package path and summed expected download size. A new run with packages resets all
     * three.
     */
    private static int downloadsMissing;
    private static Map<String, Integer> downloadProgress;
    private static int totalPackagesSize;

    //region Install game/packages

    public void setContainerVersion(int[] version){
        this.containerVersion = version;
    }

    public CompletableFuture<Void> installGame (String gameName, boolean robot, DownloadProgressCallback cbProgress) {
        // Resolves against the remote list; an unknown game yields an empty list, so nothing is
        // downloaded and the future completes.
        List<Package> deps = this.findPackagesRecursive(repoPackageList, gameName, null, null);
        List<Package> packages = this.findPackagesMissing(localPackageList, deps);

        // With robot set, every resolved package except container-sdk is reinstalled, whether or
        // not it is already local.
        if (robot) {
            packages = new ArrayList<>();
            for (Package p: deps) {
                if (! p.name.equals("container-sdk")) {
                    packages.add(p);
                }
            }
        }

        return this.installPackages(packages, cbProgress);
    }

    private CompletableFuture<Void> installPackages (List<Package> packages, DownloadProgressCallback cbProgress) {
        CompletableFuture<Void> cbCompletion = new CompletableFuture<>();

        downloadsMissing = packages.size();

        // Nothing to install: report 0 of 0 and complete the future with null after 100 ms.
        if (downloadsMissing == 0) {
            cbProgress.progress(0,0);
            cbCompletion.completeOnTimeout(null, 100, TimeUnit.MILLISECONDS);
        } else {
            downloadProgress = new HashMap<>();
            totalPackagesSize = 0;

            for (Package pkg: packages) {
                CompletableFuture<Void> cbPackageCompletion = new CompletableFuture<>();
                // Runs when one package's zip has been extracted: records it, saves list.json, and
                // completes the overall future once the counter reaches zero.
                cbPackageCompletion.thenAccept((status) -> {
                    try {
                        this.semaphore.acquire();

                        this.addLocalRepoList(pkg);
                        this.saveLocalRepoList();

                        downloadsMissing -= 1;
                        if (downloadsMissing <= 0) {
                            cbCompletion.complete(status);
                        }

                        this.semaphore.release();
                    } catch (InterruptedException e) {
                        Log.e("PackageManager", "Exeption", e);
                    }
                }).exceptionally((exc) -> {
                    // The first failing package fails the overall future; later completions have
                    // no effect because a completed future cannot be completed again.
                    try {
                        this.semaphore.acquire();

                        cbCompletion.completeExceptionally(exc);

                        this.semaphore.release();
                    } catch (InterruptedException e) {
                        Log.e("PackageManager", "Exeption", e);
                    }
                    return null;
                });

                // Sizes are keyed "name-version", e.g. "pac-1.2"; a package without an entry adds
                // nothing to the total.
                Size pkgSize = repoPackageList.packageSizes.get(pkg.name+"-"+pkg.getVersionString());
                if (pkgSize != null) {
                    totalPackagesSize += pkgSize.download;
                }

                // Downloads repoUrl/<path>.zip into the same relative path in the cache. Progress
                // sums the latest loaded value of every package, e.g. 300 and 500 loaded against a
                // 2000 total reports progress(800, 2000).
                pacmanNative.installZip(repoUrl+ "/" + pkg.getPath()+ ".zip", pkg.getPath(), (loaded, total) -> {
                    downloadProgress.put(pkg.getPath(), loaded);

                    int progress = 0;
                    for (Map.Entry<String,Integer> entry: downloadProgress.entrySet()) {
                        progress += entry.getValue();
                    }

                    cbProgress.progress(progress, totalPackagesSize);
                }, cbPackageCompletion);
            }
        }
        return cbCompletion;
    }

    /**
     * Keeps, in requested order, the packages that have no local entry with the same name and an
     * equal version tuple.
     */
    private List<Package> findPackagesMissing (PackageList packageList, List<Package> requestedPackages) {
        List<Package> ret = new ArrayList<>();
        for (Package pkg: requestedPackages) {
            boolean installPackage = true;
            for (Package localPkg: packageList.packages) {
                if (pkg.name.equals(localPkg.name) && this.compareTuples(pkg.version, localPkg.version) == 0) {
                    installPackage = false;
                    break;
                }
            }
            if (installPackage) ret.add(pkg);
        }
        return ret;
    }

    /**
     * Picks the newest version of pkgName within the bounds whose dependencies all resolve, and
     * returns those dependencies followed by the package itself; empty means no version fits.
     * Example: g 2 needs lib 3 or later but only lib 1 exists, so g 1, needing lib 1 to 2, is
     * chosen and [lib 1, g 1] returned.
     */
    private List<Package> findPackagesRecursive (PackageList packages, String pkgName, int[] minVersion, int[] maxVersion) {
        List<Package> versions = new ArrayList<>();
        List<Package> resolved = new ArrayList<>();

        for (Package pkg: packages.packages) {
            if (pkgName.equals(pkg.name) && this.versionInRange(pkg.version, minVersion, maxVersion)){
                versions.add(pkg);
            }
        }

        if (versions.size() == 0) {
            return resolved;
        }

        // Newest version first
        Collections.sort(versions, (a,b) -> this.compareTuples(b.version, a.version));

        for (Package pkg: versions) {
            // A version with no dependencies is accepted at once.
            if (pkg.dependencies.length == 0) {
                resolved.add(pkg);
                return resolved;
            }
            else {
                for (Dependency dep: pkg.dependencies) {
                    List<Package> depPackages = this.findPackagesRecursive(packages, dep.name, dep.minVersion, dep.maxVersion);
                    if (depPackages.size() > 0) {
                        resolved.addAll(depPackages);
                    }
                    else {
                        // One unresolved dependency discards what was gathered for this version,
                        // and the next older version is tried.
                        resolved.clear();
                        break;
                    }
                }
                if (resolved.size() > 0) {
                    resolved.add(pkg);
                    return resolved;
                }
            }
        }
        return resolved;
    }

    /**
     * Both bounds are inclusive and a null bound is open; e.g. [1,5] lies within [1,0] to [2].
     */
    public boolean versionInRange (int[] version, int[] minVersion, int[] maxVersion) {
        if (minVersion != null && this.compareTuples(version, minVersion) < 0) {
            return false;
        }
        if (maxVersion != null && this.compareTuples(version, maxVersion) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first element difference; when one array is a prefix of the other the shorter
     * sorts first, e.g. [1,2] against [1,2,0] gives -1. Null sorts before any array.
     */
    public int compareTuples (int[] version1, int[] version2) {
        if (version1 == null && version2 == null) {
            return 0;
        } else if (version1 == null) {
            return -1;
        } else if (version2 == null) {
            return 1;
        }

        int ret = 0;
        for (int i = 0; i < version1.length && i < version2.length; i++) {
            if ((ret = version1[i] - version2[i]) != 0){
                return ret;
            }
        }
        return version1.length - version2.length;
    }
    //endregion

    //region Play game
    public Package [] startGame (String game) {
        // Resolves from the local list only, dependencies before the game; empty when no installed
        // version of the game has all its dependencies installed.
        List<Package> packages = this.findPackagesRecursive(localPackageList, game, null, null);
        //TODO: do it as part of the recursive?
        return packages.toArray(new Package[packages.size()]);
    }
    //endregion

    //region Delete games
    private String repoUrl;
    public void setRepoUrl (String repoUrl) {
        this.repoUrl = repoUrl;
    }

    /**
     * Deletes each listed package folder, then resets the list to just container-sdk and saves it.
     */
    public void deleteAllFiles() {
        for (Package pkg: localPackageList.packages) {
            pacmanNative.recursiveDelete(pkg.getPath());
        }
        localPackageList.packages = new ArrayList<>();
        this.updateContainerSdk(this.localPackageList);
        this.saveLocalRepoList();
    }

    /**
     * Keeps every package reached by resolving each installed game against the local list, matched
     * by name and dotted version, and deletes the rest, including container-sdk when no game
     * resolves to it.
     */
    public void deleteUnusedPackages() {
        List<String> gameNames = new ArrayList<>();
        List<Package> usedPackages = new ArrayList<>();
        List<Package> unusedPackages = new ArrayList<>();

        for (Package pkg: localPackageList.packages) {
            if ("game".equals(pkg.role)) {
                if ( ! gameNames.contains(pkg.name) ) {
                    gameNames.add(pkg.name);
                }
            }
        }

        for (String gameName: gameNames) {
            List<Package> needed = this.findPackagesRecursive(localPackageList, gameName, null, null);
            for (Package pkg: needed) {
                boolean isUsed = false;
                for (Package uPkg: usedPackages) {
                    if (pkg.name.equals(uPkg.name) && pkg.getVersionString().equals(uPkg.getVersionString())) {
                        isUsed = true;
                    }
                }
                if (!isUsed) {
                    usedPackages.add(pkg);
                }
            }
        }

        for (Package pkg: localPackageList.packages) {
            boolean isUsed = false;
            for (Package uPkg: usedPackages) {
                if (pkg.name.equals(uPkg.name) && pkg.getVersionString().equals(uPkg.getVersionString())) {
                    isUsed = true;
                }
            }
            if (!isUsed) {
                unusedPackages.add(pkg);
            }
        }

        for (Package uPkg: unusedPackages) {
            // Each deletion saves list.json on its own.
            this.deleteLocalPackage(uPkg);
        }
    }

    public void deleteLocalPackage(Package pkg) {
        pacmanNative.recursiveDelete(pkg.getPath());
        // Package defines no equals, so removal matches by reference; pkg must be the very object
        // held in the local list.
        localPackageList.packages.remove(pkg);
        this.saveLocalRepoList();
    }
    //endregion

    //region List available games

    public CompletableFuture<String[]> fetchInstallableGameList() {
        CompletableFuture<String[]> cbCompletion = new CompletableFuture<String[]>();
        CompletableFuture<String> cbHttp = new CompletableFuture<String>();
        // Runs once the text arrives: replaces the remote list, forces its container-sdk version
        // and completes with the distinct game names in list order.
        cbHttp.thenAccept((listJson) -> {
            List<String> gameNames = new ArrayList<>();
            repoPackageList = new Gson().fromJson(listJson, PackageList.class);
            this.updateContainerSdk(this.repoPackageList);
            for (Package pkg: repoPackageList.packages) {
                if ("game".equals(pkg.role)) {
                    if ( ! gameNames.contains(pkg.name) ) {
                        gameNames.add(pkg.name);
                    }
                }
            }
            cbCompletion.complete(gameNames.toArray(new String[0]));
        }).exceptionally((exc) -> {
            cbCompletion.completeExceptionally(exc);
            return null;
        });
        // A failed fetch reaches the exceptionally branch and fails the returned future.
        pacmanNative.httpGetText(repoUrl + "/list.json", cbHttp);
        return cbCompletion;
    }

    //endregion

    public void tearDown() {

    }


}
