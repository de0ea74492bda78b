/*
 * Runs xUtils injection for subclasses, which inflates the annotated layout and binds the
 * annotated views and click methods. The injection happens in onCreateView, or in onViewCreated
 * against the existing view when a subclass's own onCreateView skipped this one.
 */
package com.solriza.wear.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.xutils.x;

public class BaseFragment extends Fragment {
    private boolean injected = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses must call super.onViewCreated before they use any injected field.
        if (!injected) {
            x.view().inject(this, getView());
        }
    }
}
