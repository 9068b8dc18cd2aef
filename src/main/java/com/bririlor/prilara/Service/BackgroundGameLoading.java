/*
 * Starts a game download in the background. loadGame replaces any held PackageManager and points
 * it at the server's dev repository. It then fetches the installable game list and, if the list is
 * non-empty, installs the requested package while logging progress. The pacman field is the state
 * shared by loadGame, the install step and destroyPacman; destroyPacman or a later loadGame tears
 * it down.
 */
package com.bririlor.prilara.Service;

import android.content.Context;
import android.util.Log;

import com.bririlor.prilara.Constants;
import com.bririlor.prilara.api.local.NoRunnableGame;
import com.bririlor.prilara.api.local.PrilaraContainerApi;
import com.prilara.pacman.PackageManager;

import java8.util.concurrent.CompletableFuture;

public class BackgroundGameLoading {
    PackageManager pacman;
    Context mContext;

    public BackgroundGameLoading(Context context) {
        this.mContext = context;
    }

    public void loadGame(String gameName) {
        // Each call tears down the PackageManager held so far before replacing it with a new one.
        destroyPacman();
        pacman = new PackageManager(mContext, PrilaraContainerApi.containerVersion);
        // Package names use hyphens where game names use underscores, so "space_run" becomes
        // "space-run".
        String gamePack = gameName.replace('_', '-');
        String repoUrl = Constants.SERVER_URL + "/api/v1/repos/dev/";

        pacman.setRepoUrl(repoUrl);
        // Only the list's length is checked: the requested package is installed whether or not it
        // appears in the list. An empty list becomes a NoRunnableGame failure, and exceptionally
        // maps every failure to null, so nothing reaches the caller of this void method.
        pacman.fetchInstallableGameList()
                .thenCompose(games -> {
                    if (games.length == 0) {
                        return CompletableFuture.failedFuture(new NoRunnableGame());
                    }
                    launchGameWithPackage(gamePack);
                    return CompletableFuture.completedFuture(games);
                }).exceptionally(error -> {
                    return null;
        });
    }

    private void launchGameWithPackage(String gamePackage) {
        pacman.installGame(gamePackage, false,
                    (downloaded, total) -> {
                        Log.i("Prilara", "Background loading " + gamePackage + ", donwloaded:" + (float)downloaded + ", from: " + total);
                    }).handleAsync((res, ex) -> {
            if (ex != null) {
                Log.e("Prilara", "Error Background loading " + gamePackage);
                return null;
            }

            Log.i("Prilara", "Background game successfull loaded " + gamePackage);

            return null;

        });
    }

    public void destroyPacman(){
        if(pacman!=null) {
            pacman.tearDown();
            pacman = null;
        }
    }


}
