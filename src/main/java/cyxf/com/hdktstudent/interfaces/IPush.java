/*
 * Callback that hands a parsed PushReceiverModel push message to its implementer.
 */
package cyxf.com.hdktstudent.interfaces;

import cyxf.com.hdktstudent.model.PushReceiverModel;

public interface IPush {
    void signPush(PushReceiverModel receiverModel);
}
