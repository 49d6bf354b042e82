package uk.co.dalsanor.draggableview;

/**
 * Told when a dragged item is placed on a target or taken off it.
 */
public interface OnViewSelectionListener
{
    void onItemAddedToTarget(int targetIndex);

    void onItemRemovedFromTarget(int targetIndex);
}
