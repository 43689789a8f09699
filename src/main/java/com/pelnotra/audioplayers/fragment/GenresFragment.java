package com.pelnotra.audioplayers.fragment;

import androidx.fragment.app.Fragment;

/**
 * Created by MainMusicTabActivity at start and never shown: an empty screen.
 */
public class GenresFragment extends Fragment {
}
