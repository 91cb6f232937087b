// Stand-in for the photofilters library's filter, which no registry serves; the app only hands
// it on.
package com.zomato.photofilters.imageprocessors;

public class Filter {
}
