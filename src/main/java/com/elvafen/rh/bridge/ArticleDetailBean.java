package com.elvafen.rh.bridge;

/**
 * Answer of the article detail request; no screen reads its members.
 */
public class ArticleDetailBean {
}
