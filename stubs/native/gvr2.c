/* Stand-in for libgvr2, the Google VR runtime that BasePlayer loads: nothing in it is called, so it is empty. */
