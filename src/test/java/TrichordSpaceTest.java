/*
 * Drives the sketch through JUnit: each test starts a fresh applet and Console, feeds it commands,
 * keys or mouse events, waits a counted number of frames, then checks trichord fields, Console
 * output or rendered pixels. The sketch draws on its own thread while the test thread reads its
 * fields without locks, so checks that depend on drawing first wait for frameCount to advance.
 * Overriding text() records every string the sketch draws, so label checks can inspect what was
 * rendered without reading pixels.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

// Starts the sketch as PApplet.main does (an applet in a Frame, then init()), and acts as a user:
// Console commands through the UIWindow's text area and its Enter button's event, keys and mouse
// through the applet's own event handling.
public class TrichordSpaceTest {

	TrichordSpace1_6_1i app;
	TrichordSpace1_6_1i.UIWindow ui;
	/**
	 * Concurrent because text() adds from the sketch's drawing thread while the test thread clears
	 * and iterates; as a set it holds each label once however many frames draw it.
	 */
	Set<String> drawn = ConcurrentHashMap.newKeySet();
	/**
	 * Caps each test, including the setup wait of up to a minute, at two minutes, so a hung sketch
	 * fails instead of blocking the run.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(120);

	@Before
	public void start() throws Exception {
		app = new TrichordSpace1_6_1i() {
			public void text(String s, float x, float y) {
				drawn.add(s);
				super.text(s, x, y);
			}
		};
		app.frame = new Frame();
		app.frame.add(app);
		app.init();
		// Polls until the Console and its output area exist and three frames have passed, so setup
		// has run and drawing has begun; if the minute runs out the loop just exits and the
		// assertion below reports it.
		long end = System.currentTimeMillis() + 60000;
		while ((app.uiWindow == null || app.uiWindow.textarea2 == null || app.frameCount < 3)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		ui = app.uiWindow;
		assertNotNull("the Console opens", ui.textarea2);
	}

	@After
	public void stop() {
		// The Console is its own applet with its own frame, so both applets are stopped and both
		// frames disposed.
		app.stop();
		ui.stop();
		app.frame.dispose();
		ui.frame.dispose();
	}

	/**
	 * Calls the Enter button's handler directly on the test thread, so the commands have run when
	 * this returns and can be asserted without waiting for frames; several commands are joined by
	 * semicolons.
	 */
	void send(String commands) {
		ui.textarea.setText(commands);
		ui.TextButtonEvent("1", "Enter");
	}

	/**
	 * Waits for n more frames with no deadline of its own, relying on the timeout rule; with
	 * frameCount 10 and n 2 it returns once frameCount reaches 12.
	 */
	void frames(int n) throws InterruptedException {
		int until = app.frameCount + n;
		while (app.frameCount < until) {
			Thread.sleep(10);
		}
	}

	void key(int id, char c) {
		// keyCode is VK_UNDEFINED so only the typed character identifies the key; the event goes
		// straight to the handler rather than through the AWT queue.
		KeyEvent e = new KeyEvent(app, id, 0, 0, KeyEvent.VK_UNDEFINED, c);
		if (id == KeyEvent.KEY_PRESSED) {
			app.keyPressed(e);
		} else {
			app.keyReleased(e);
		}
	}

	/**
	 * Linear search by exact name; returns null on no match, so a misspelled name shows up as a
	 * NullPointerException in the caller.
	 */
	TrichordSpace1_6_1i.Trichord named(String name) {
		for (TrichordSpace1_6_1i.Trichord t : app.trichord) {
			if (t.name.equals(name)) {
				return t;
			}
		}
		return null;
	}

	int count(String what) {
		int n = 0;
		for (TrichordSpace1_6_1i.Trichord t : app.trichord) {
			// Any word other than "line" or "lit" counts zero.
			if ((what.equals("line") && t.drawLine) || (what.equals("lit") && t.textOn)) {
				n++;
			}
		}
		return n;
	}

	int countColour(int r, int g, int b) {
		int n = 0;
		// Only pixels exactly equal to the packed colour count, so the thresholds below are
		// minimums, not totals.
		int c = app.color(r, g, b);
		for (int p : app.get().pixels) {
			if (p == c) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void startDrawsTheLabelledSpaceWithItsAxes() throws Exception {
		frames(2);
		// 13824 = 24 × 24 × 24 trichords.
		assertEquals(13824, app.trichord.length);
		assertEquals("Console", ui.frame.getTitle());
		assertTrue(drawn.contains("0 0 0") && drawn.contains("(0 0 0)"));
		assertTrue("red axis", countColour(255, 100, 100) > 50);
		assertTrue("green axis", countColour(80, 210, 80) > 50);
		assertTrue("blue axis", countColour(100, 100, 255) > 50);
		assertTrue("black labels", countColour(0, 0, 0) > 500);
	}

	@Test
	public void labelsShowPrimeOrNormalForm() throws Exception {
		// 0 4 7 reduces to prime form 0 3 7, while normal form keeps its own pitch classes; E 0 1
		// and 0 9 T show normal form starting from the rotation that wraps round zero.
		TrichordSpace1_6_1i.Trichord major = named("0 4 7");
		assertEquals("0 3 7", major.primeName);
		assertEquals("[0, 4, 7]", major.normName);
		assertEquals("[E, 0, 1]", named("E 0 1").normName);
		assertEquals("[9, T, 0]", named("0 9 T").normName);
		key(KeyEvent.KEY_PRESSED, 'n');
		frames(2);
		assertEquals(app.NORMALFORM, app.setType);
		drawn.clear();
		frames(2);
		assertTrue(drawn.contains("[0, 0, 0]"));
		assertFalse(drawn.contains("(0 0 0)"));
		send("displaytype prime");
		assertEquals(app.PRIMEFORM, app.setType);
	}

	@Test
	public void labelSizeSwapsOncePerKeyPress() throws Exception {
		// Two presses without a release must swap the sizes once, so the repeat is ignored until
		// release; togglesize then swaps them back.
		key(KeyEvent.KEY_PRESSED, 't');
		key(KeyEvent.KEY_PRESSED, 't');
		frames(2);
		assertEquals(6.0f, app.trichord[0].triSize, 0.0f);
		assertEquals(12.0f, app.trichord[0].triSize2, 0.0f);
		key(KeyEvent.KEY_RELEASED, 't');
		send("togglesize");
		assertEquals(12.0f, app.trichord[0].triSize, 0.0f);
		assertEquals(6.0f, app.trichord[0].triSize2, 0.0f);
	}

	@Test
	public void keysMoveTheCameraAndCommandsSetSpeeds() throws Exception {
		float y = app.cam[1];
		key(KeyEvent.KEY_PRESSED, 'e');
		frames(3);
		key(KeyEvent.KEY_RELEASED, 'e');
		frames(2);
		assertTrue("E moves down", app.cam[1] > y);
		// Cloned so the distance is measured from the position before W was held.
		float[] before = app.cam.clone();
		key(KeyEvent.KEY_PRESSED, 'w');
		frames(3);
		key(KeyEvent.KEY_RELEASED, 'w');
		frames(2);
		float moved = app.dist(before[0], before[1], before[2], app.cam[0], app.cam[1], app.cam[2]);
		assertTrue("W moves", moved >= 30.0f);

		key(KeyEvent.KEY_PRESSED, ' ');
		frames(2);
		assertEquals(app.fSpeed, app.currentSpeed, 0.0f);
		// easing 2 is expected to read back as 1.0, and the next line's negative speed and zero
		// easing to be rejected, leaving the earlier values.
		send("fspeed 80; speed 20; easing 2");
		assertEquals(80.0f, app.currentSpeed, 0.0f);
		assertEquals(20.0f, app.speed, 0.0f);
		assertEquals(1.0f, app.easing, 0.0f);
		send("speed -5; easing 0");
		assertEquals(20.0f, app.speed, 0.0f);
		assertEquals(1.0f, app.easing, 0.0f);
	}

	@Test
	public void mouseDragTurnsTheViewAndWrapsAtTheEdges() throws Exception {
		float mX = app.mX;
		// Drags from x 400 to 1400 in 20-pixel steps, well past the right edge, checking each
		// frame that dragX stays below sizeX - sizeXedge.
		app.mousePressed(new MouseEvent(app, MouseEvent.MOUSE_PRESSED, 0, 0, 400, 300, 1, false));
		for (int x = 420; x <= 1400; x += 20) {
			app.mouseDragged(new MouseEvent(app, MouseEvent.MOUSE_DRAGGED, 0, 0, x, 300, 1, false));
			frames(1);
			assertTrue("dragX stays inside the window", app.dragX <= app.sizeX - app.sizeXedge);
		}
		app.mouseReleased(new MouseEvent(app, MouseEvent.MOUSE_RELEASED, 0, 0, 1400, 300, 1, false));
		assertNotEquals(mX, app.mX, 0.01f);
	}

	@Test
	public void wrapspaceOffKeepsTheBaseCubeAndReappliesTheNet() throws Exception {
		send("net 0 4 7, t1 t0 t0, t0 t1 t0");
		// After moving the camera 13 × scaleSpace along x, the first trichord is expected at 24 ×
		// scaleSpace, one full repeat away.
		app.cam[0] += app.scaleSpace * 13.0f;
		frames(2);
		assertEquals("the space repeats around the camera", app.scaleSpace * 24.0f, app.trichord[0].x, 0.0f);
		float relative = app.cam[0] - app.trichord[0].x;
		// With wrapping off the trichord returns to startX and the camera moves with it, keeping
		// the same offset within 0.5; the inversion net draws 200 lines and records E 3 7's step
		// as -11 rather than 1.
		send("wrapspace off; net 0 4 7, i1 a2 t0; bgcolor 1 2 3");
		assertFalse(app.wrapSpace);
		assertTrue("commands after wrapspace still run", ui.transHistory.endsWith("net 0 4 7, i1 a2 t0; "));
		assertArrayEquals(new int[] { 1, 2, 3 }, app.bgColor);
		assertEquals(app.trichord[0].startX, app.trichord[0].x, 0.0f);
		assertEquals(relative, app.cam[0] - app.trichord[0].x, 0.5f);
		assertEquals(200, count("line"));
		assertEquals("-11.0 0.0 0.0", named("E 3 7").drawLineXYZ);
		send("wrapspace on");
		assertTrue(app.wrapSpace);
	}

	// the pitch classes of the trichord names drawn in the next frames
	List<int[]> drawnNames() throws InterruptedException {
		drawn.clear();
		frames(2);
		List<int[]> names = new ArrayList<int[]>();
		for (String s : drawn) {
			// Keeps only three single-character tokens, which excludes bracketed and parenthesised
			// labels; T and E become 10 and 11 before parsing.
			if (s.matches("\\w \\w \\w")) {
				names.add(app.parseInt(app.split(s.replace("T", "10").replace("E", "11"), ' ')));
			}
		}
		return names;
	}

	@Test
	public void multisetsAndEquivalenceChooseWhatIsDrawn() throws Exception {
		send("multisets off");
		List<int[]> names = drawnNames();
		assertTrue(names.size() > 0);
		for (int[] p : names) {
			assertTrue(p[0] < p[1] && p[1] < p[2]);
		}
		send("multisets on; equivalence on");
		boolean repeated = false;
		for (int[] p : drawnNames()) {
			assertTrue(p[0] <= p[1] && p[1] <= p[2]);
			repeated |= p[0] == p[1];
		}
		assertTrue("multisets are drawn again", repeated);
	}

	@Test
	public void netDrawsTheCycleAndClearRemovesIt() {
		// Transposing 0 4 7 on two axes gives 24 transformations and 192 drawn lines.
		send("net 0 4 7, t1 t0 t0, t0 t1 t0");
		assertEquals(192, count("line"));
		assertTrue(ui.textarea2.getText().contains("net 0 4 7, t1 t0 t0, t0 t1 t0\n"));
		assertTrue(ui.textarea2.getText().endsWith("# of transformations: 24\n"));
		assertEquals("1.0 0.0 0.0", named("E 3 7").drawLineXYZ);
		send("net clear");
		assertEquals(0, count("line"));
		assertEquals("", ui.transHistory);
	}

	@Test
	public void netStepsInvertReflectAndCheckCardinality() {
		send("net 0 4 7, i1 a2 t0");
		assertEquals("1 0 7 0 4 7", ui.transList);
		send("net 0 4 7, t1 t0");
		assertTrue(ui.textarea2.getText().endsWith("error: wrong cardinality!\n"));
		send("net 0 4, t1 t0; bgcolor 1 2 3");
		assertTrue(ui.textarea2.getText().endsWith("error: wrong cardinality!\n"));
		assertArrayEquals(new int[] { 1, 2, 3 }, app.bgColor);
	}

	@Test
	public void showLightsPrimeFormsAndAllOrClear() {
		// Trichords whose prime form is listed get red 0 and a lit label, the rest red 180; show
		// all sets red 0 with no labels lit, and show clear restores 180.
		send("show 0 3 7, 0 1 4");
		for (TrichordSpace1_6_1i.Trichord t : app.trichord) {
			boolean lit = t.primeName.equals("0 3 7") || t.primeName.equals("0 1 4");
			assertEquals(t.name, lit, t.textOn);
			assertEquals(t.name, lit ? 0 : 180, t.r);
		}
		send("show all");
		assertEquals(0, count("lit"));
		assertEquals(0, named("0 1 2").r);
		send("show clear");
		assertEquals(180, named("0 3 7").r);
	}

	@Test
	public void showIntervalClassesWithAndWithout() {
		// Interval classes 3 and 4 without 5 leave only prime form 0 1 4; the out-of-range ic 7 is
		// rejected and leaves it in place.
		send("show ic 3 4 not 5");
		assertEquals("0 1 4", app.show);
		assertEquals(0, named("0 1 4").r);
		assertFalse(named("0 3 7").textOn);
		send("show ic 7");
		assertTrue(ui.textarea2.getText().endsWith("error: interval classes are only between 0 and 6\n"));
		assertEquals("0 1 4", app.show);
	}

	@Test
	public void colourCommandsSetTheirColours() throws Exception {
		// A component of 300 is clamped to 255, and after two frames pixel (5, 5) shows that
		// background.
		send("net 0 4 7, t1 t0 t0, t0 t1 t0; bgcolor 10 50 300; texton 200 0 0; textoff 0 0 90; netcolor 0 0 255");
		assertArrayEquals(new int[] { 10, 50, 255 }, app.bgColor);
		assertEquals(200, named("0 4 7").r);
		assertEquals(90, named("0 0 0").b);
		assertArrayEquals(new int[] { 0, 0, 255 }, app.netCol);
		frames(2);
		assertEquals(app.color(10, 50, 255), app.get(5, 5));
		send("bgcolor 1 2");
		assertTrue(ui.textarea2.getText().endsWith("error: color should be three values (red, green, blue)\n"
				+ "example: bgcolor 10 50 200;\n"));
		assertArrayEquals(new int[] { 10, 50, 255 }, app.bgColor);
	}
}
