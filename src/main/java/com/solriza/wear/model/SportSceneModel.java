package com.solriza.wear.model;

/**
 * A recorded workout in a list; nothing reads its content yet.
 */
public class SportSceneModel {
}
