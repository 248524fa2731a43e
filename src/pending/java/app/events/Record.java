/*
 * Plain mutable holder pairing a label with an untyped list of items.
 */
package app.events;

import java.util.ArrayList;

public final class Record {
    public String label;
    public ArrayList items;
}
