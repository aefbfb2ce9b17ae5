package com.elvafen.rh.bridge;

import java.io.Serializable;

/**
 * A user a dynamic is addressed to; kept only as part of DynamicBean.
 */
public class DynamicToUserBean implements Serializable {
}
