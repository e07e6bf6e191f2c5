package com.braleria.report.ioUtil;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Drives the library's windows from a test the way a user would.
 */
public class Gui {

	/** Runs a call on its own thread, as a caller's program would when it opens a modal window. */
	static FutureTask call(Callable job) {
		FutureTask task = new FutureTask(job);
		new Thread(task).start();
		return task;
	}

	static String title(Window window) {
		return window instanceof Dialog ? ((Dialog) window).getTitle()
				: window instanceof Frame ? ((Frame) window).getTitle() : null;
	}

	/** Waits for a showing window with this title. */
	static Window window(String title) throws Exception {
		for (int i = 0; i < 300; i++) {
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++) {
				if (windows[j].isShowing() && title.equals(title(windows[j]))) {
					return windows[j];
				}
			}
			Thread.sleep(100);
		}
		fail("no window " + title);
		return null;
	}

	/** The first component of the type whose button text or name is key (any, when key is null). */
	static Component find(Container container, Class type, String key) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			Component child = children[i];
			if (type.isInstance(child) && (key == null || key.equals(child.getName())
					|| (child instanceof AbstractButton && key.equals(((AbstractButton) child).getText())))) {
				return child;
			}
			if (child instanceof Container) {
				Component found = find((Container) child, type, key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void edt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/** Presses a button; later, since a button may open a modal window. */
	static void click(Window window, String text) {
		final AbstractButton button = (AbstractButton) find(window, AbstractButton.class, text);
		if (button == null) {
			fail("no button " + text);
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** In the chooser window with this title, picks the filter with this extension (if given) and approves the file. */
	static JFileChooser choose(String title, final String ext, final File file) throws Exception {
		final JFileChooser chooser = (JFileChooser) find(window(title), JFileChooser.class, null);
		edt(new Runnable() {
			public void run() {
				javax.swing.filechooser.FileFilter[] filters = chooser.getChoosableFileFilters();
				for (int i = 0; ext != null && i < filters.length; i++) {
					if (((FileFilter) filters[i]).getExt().equals(ext)) {
						chooser.setFileFilter(filters[i]);
					}
				}
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
		return chooser;
	}

	static void closeAll() throws Exception {
		edt(new Runnable() {
			public void run() {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					windows[i].dispose();
				}
			}
		});
	}
}
