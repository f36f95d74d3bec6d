package com.galdelin.apps.learn.model;

/**
 * The editions of the app: LITE opens the free categories only, PRO opens every category.
 */
public enum AppEdition {
    /**
     * Only these two exist; Category.getEdition returns one of their names.
     */
    LITE, PRO
}
