/* Stand-in for libgvr_audio2, the Google VR audio runtime that BasePlayer loads: nothing in it is called, so it is empty. */
