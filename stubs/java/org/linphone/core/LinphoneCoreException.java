// Stand-in for the linphone SDK's org.linphone.core.LinphoneCoreException.
package org.linphone.core;

public class LinphoneCoreException extends Exception {
    public LinphoneCoreException(String message) {
        super(message);
    }
}
