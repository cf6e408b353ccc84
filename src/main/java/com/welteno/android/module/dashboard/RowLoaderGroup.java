package com.welteno.android.module.dashboard;

import java.util.ArrayList;

/**
 * Asset loader container, delegates main tasks to child abstract loaders
 * 
 *
 */
class RowLoaderGroup {
	
	/**
	 * Every group operation visits the loaders in the order they were added.
	 */
	ArrayList<SectionLoader<?>> loaders;
	
	/**
	 * Associated androd activity
	 */
	final DashboardActivity activity;
	
	/**
	 * Constructor
	 * @param activity activity reference
	 */
	public RowLoaderGroup(DashboardActivity activity) {
		this.activity = activity;
		loaders = new ArrayList<SectionLoader<?>>();
	}
	
	/**
	 * Loads items for all underlying sections
	 */
	public void loadAll() {
		for (SectionLoader<?> loader : loaders) {
			 loader.startLoading();
		}
	}
	
	/**
	 * Each loader decides its own visibility from the selected container index.
	 */
	public void applyIndex(int containerIndex) {
		for (SectionLoader<?> loader : loaders) {
			loader.setContainerVisibility(containerIndex);
		}
	}
	
	/**
	 * Adds new section loader
	 * @param sectionLoader section loader
	 */
	public void addRow(SectionLoader<?> sectionLoader) {
		loaders.add(sectionLoader);
	}
	
	/**
	 * Refreshes all loaders
	 */
	public void resumeAll() {
		for (SectionLoader<?> loader : loaders) {
			loader.refresh();
		}
	}
	
	/**
	 * Pauses items load for all underlying sections
	 */
	public void pauseAll() {
		for (SectionLoader<?> loader : loaders) {
			loader.pause();
		}
	}

	/**
	 * Resumes all loaders
	 */
	public void refreshAll() {
		for (SectionLoader<?> loader : loaders) {
			loader.resume();
		}
	}
	
	public void stopAll() {
		// Stops the current load of every section.
		for (SectionLoader<?> loader : loaders) {
			loader.stopLoading();
		}
	}

	/**
	 * Refreshes only loaders that have no loaded items
	 */
	public void resumeEmptyRows() {
		for (SectionLoader<?> loader : loaders) {
			// A zero count covers both rows that never loaded and rows whose result was empty;
			// both are loaded again.
			if (loader.getLoadedCount() == 0) {
				loader.refresh();
			}
		}
	}
}
