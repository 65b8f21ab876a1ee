/*
 * Fixed tag-value string pair, used for example as one field of an error report sent through
 * NetworkBridge.
 */
package co.solvotia.uSoundLib.nsp.network;

import androidx.annotation.Keep;

@Keep
public class MessageContainer {

    private String mTag;
    private String mValue;

    public MessageContainer(String tag, String value) {
        this.mTag = tag;
        this.mValue = value;
    }

    public String getTag() { return mTag; }

    public String getValue() { return mValue; }
}
