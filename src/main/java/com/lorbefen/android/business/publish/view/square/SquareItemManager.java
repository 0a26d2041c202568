/*
 * Keeps the ordered list of cards for a square grid, where the insert methods keep the single
 * shared add card of type 401 at the end and image cards before it. Each insert takes the add card
 * out, appends new cards that createItem fills from ImageModel path, date and size, then puts the
 * add card back last. getImageItems hands out a copy of the list without that trailing card.
 */
package com.lorbefen.android.business.publish.view.square;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.gallery.model.ImageModel;
import com.lorbefen.android.business.publish.model.SquareModel;
import com.lorbefen.android.utils.FP;

import java.util.ArrayList;
import java.util.List;

public class SquareItemManager {
    public List<SquareModel> items;
    // trailing "add image" card, card type 401
    public final SquareModel addModel;

    public SquareItemManager() {
        items = new ArrayList<>();
        addModel = createItem(401, null);
        items.add(addModel);
    }

    public final SquareModel createItem(int cardID, @Nullable ImageModel imageModel) {
        SquareModel squareModel = new SquareModel();
        squareModel.cardType = cardID;
        if (imageModel != null) {
            squareModel.setPath(imageModel.getPath());
            squareModel.setDateAdd(imageModel.getDateAdd());
            squareModel.setWidth(imageModel.getWidth());
            squareModel.setHeight(imageModel.getHeight());
        }
        return squareModel;
    }

    public synchronized void deleteItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }

    public synchronized int deleteItem(@NonNull String path) {
        for (int i = 0; i < items.size(); i++) {
            SquareModel model = items.get(i);
            if (model.getPath().equals(path)) {
                items.remove(i);
                return i;
            }
        }
        // When no card has this path, nothing is removed and 0 is returned.
        return 0;
    }

    public List<ImageModel> getImageItems() {
        // The copy works because SquareModel is an ImageModel; callers can change the result
        // without touching items.
        List<ImageModel> images = new ArrayList<>(items);
        // Only a trailing add card is dropped; an empty list, or one ending in an image card, is
        // returned as is.
        if (FP.empty(images) || !isAddItem(images.size() - 1)) {
            return images;
        }
        images.remove(images.size() - 1);
        return images;
    }

    public List<SquareModel> getItems() {
        return items;
    }

    public synchronized void insertItem(int cardID, @NonNull ImageModel imageModel) {
        // Taking the add card out first and appending it afterwards keeps it after the new image
        // card.
        items.remove(addModel);
        SquareModel item = createItem(cardID, imageModel);
        items.add(item);
        items.add(addModel);
    }

    public synchronized void insertItems(int cardID, @NonNull List<ImageModel> imageModels) {
        items.remove(addModel);
        for (int i = 0; i < imageModels.size(); i++) {
            SquareModel item = createItem(cardID, imageModels.get(i));
            items.add(item);
        }
        items.add(addModel);
    }

    /**
     * Throws IndexOutOfBoundsException when position lies outside items.
     */
    public boolean isAddItem(int position) {
        return items.get(position).cardType == 401;
    }

    public void setItems(@Nullable List<SquareModel> items) {
        // Passing the current list returns early, since clearing it first would leave nothing for
        // addAll to copy.
        if (this.items == items) {
            return;
        }
        if (!FP.empty(this.items)) {
            this.items.clear();
        }
        if (items != null) {
            // The add card stays in the list only if the given list contains it.
            this.items.addAll(items);
        }
    }
}
