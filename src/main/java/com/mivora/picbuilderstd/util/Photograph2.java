package com.mivora.picbuilderstd.util;

/**
 * Declared by the editor (its field pic2) and not used.
 */
public class Photograph2 {
}
