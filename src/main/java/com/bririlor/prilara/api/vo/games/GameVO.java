/*
 * Serializable game entry in a catalogue: identity, category, images, description, price string,
 * order and play and orientation flags. The price is kept as text and converted on demand by
 * getPrice; pupulateTwinCities writes one fixed set of values into this instance.
 */
package com.bririlor.prilara.api.vo.games;

import java.io.Serializable;

public class GameVO implements Serializable {

    public String id;
    public String name;
    public String category;
    public String title;
    public String title_url;
    public String image;
    public String description;
    public String price;
    public boolean canPlay;
    public int order;
    public boolean portrait;

    // fills this instance with fixed data for the Twin Cities game
    public void pupulateTwinCities() {
        name = "twin_cities";
        category = "flexibility";
        canPlay = true;
        title = "Twin Cities";
        image = "https://games.example/resources/games_images/twin_cities.png";
        title_url = "https://games.example/resources/games_titles/twin_cities.png";
        portrait = false;
        order = 1;
        // Set as the text "0" so getPrice on this game parses to 0.
        price = "0";
    }

    /**
     * Parses the price text on each call; a null or non-integer price such as "1.5" throws
     * NumberFormatException instead of returning a default.
     */
    public Integer  getPrice() {
        return Integer.parseInt(price);
    }

}
