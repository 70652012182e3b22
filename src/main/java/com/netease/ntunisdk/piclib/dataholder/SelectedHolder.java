package com.netease.ntunisdk.piclib.dataholder;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：已选中的媒体
 */
public class SelectedHolder {
    public final List<MediaInfoEntity> selectedList = new ArrayList<>();

    public enum SelectedEntityState {
        UPDATE,
    }

    /**
     * Appends the entity to the selection; its selectedIndex becomes its 1-based place there. The
     * media list's item at position is told of the change (state as payload) and the selected list
     * of the insert; either adapter may be null.
     */
    public void addEntity(MediaInfoEntity entity, RecyclerView.Adapter<?> mediaAdapter, int position, RecyclerView.Adapter<?> selectedAdapter, SelectedEntityState state) {
        selectedList.add(entity);
        entity.selectedIndex = selectedList.size();
        if (mediaAdapter != null) {
            mediaAdapter.notifyItemChanged(position, state);
        }
        if (selectedAdapter != null) {
            selectedAdapter.notifyItemInserted(selectedList.size() - 1);
        }
    }
}
