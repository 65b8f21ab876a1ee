/*
 * Named, growable list of MessageContainer entries, kept in insertion order with duplicates
 * allowed; the add methods return true once the list exists.
 */
package co.solvotia.uSoundLib.nsp.network;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class ListContainer {

    private String mTag;
    private ArrayList<MessageContainer> mMessageList;

    public ListContainer(String listTag) {
        this.mTag = listTag;
        this.mMessageList = new ArrayList<>();

    }

    public boolean addList(ArrayList<MessageContainer> messages) {
        if (null == mMessageList)
            return false;

        // Appends in the given order; a null argument throws NullPointerException.
        mMessageList.addAll(messages);

        return true;
    }

    public boolean addMessage(MessageContainer message) {
        if (null == mMessageList)
            return false;

        mMessageList.add(message);

        return true;
    }

    public int getListSize () { return mMessageList.size(); }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getListSize() - 1.
     */
    public MessageContainer getMessage (int index) { return mMessageList.get(index); }

    public String getTag() { return mTag; }
}
