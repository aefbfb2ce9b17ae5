package com.elvafen.rh.bridge;

import java.io.Serializable;

/**
 * A praise of a dynamic; kept only as part of DynamicBean.
 */
public class GoodBean implements Serializable {
}
