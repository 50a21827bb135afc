package com.SolleLor.AnimalWallpapersHD;

/**
 * The type of WallpaperShow's listAdapter field, which nothing calls.
 */
class asd {
}
