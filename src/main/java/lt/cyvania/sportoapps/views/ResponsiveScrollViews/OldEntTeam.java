package lt.cyvania.sportoapps.views.ResponsiveScrollViews;

import java.util.ArrayList;

/**
 * Holds one team's table data; the field comments describe itemsContent as a 2D grid of cell
 * content beside the vertical and horizontal title lists.
 */
public class OldEntTeam {
    private String title;
    /**
     * Vertical items' titles
     */
    private ArrayList<String> itemsVertical = new ArrayList<String>();
    /**
     * Horizontal items' titles
     */
    private ArrayList<String> itemsHorizontal = new ArrayList<String>();
    /**
     * 2D array of all the items' content. Players' scores etc.
     */
    private ArrayList<ArrayList<String>> itemsContent = new ArrayList<ArrayList<String>>();

}
