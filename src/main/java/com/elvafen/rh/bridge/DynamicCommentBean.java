package com.elvafen.rh.bridge;

import java.io.Serializable;

/**
 * A comment on a dynamic; kept only as part of DynamicBean.
 */
public class DynamicCommentBean implements Serializable {
}
