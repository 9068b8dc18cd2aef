package com.bririlor.prilara;

import java.util.Arrays;
import java.util.List;

/**
 * App-wide settings and static texts.
 */
public class Constants {

    /**
     * The server's address: the REST API lives under /api/v1 and the game package repository under
     * /api/v1/repos/dev/. Runs on this machine point it at the stand-in server.
     */
    public static String SERVER_URL = "https://games.example";

    /**
     * FAQ questions; FAQ_RESP holds the answer of each at the same index.
     */
    public static final List<String> FAQ_PREGS = Arrays.asList(
            "What are neurons?",
            "How do I get more lives?",
            "How do I unlock a game?");

    public static final List<String> FAQ_RESP = Arrays.asList(
            "Neurons are the app's currency: you earn them by playing and spend them on games.",
            "A life comes back after a while; you can also watch an ad or visit the store.",
            "Open a locked game and buy it with neurons.");
}
