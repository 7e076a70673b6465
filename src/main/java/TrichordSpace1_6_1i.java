/*
 * Renders a navigable 3D lattice of every ordered three-note pitch-class combination. Each point
 * is labelled with its name and its normal or prime form, and typed commands come in from a second
 * console window. setup builds 13824 Trichord objects through genSets; each frame, draw shows them
 * through drawSets and then moves the camera through navUpdate. The console's UIWindow parses
 * commands and changes the sketch fields that Trichord.display reads: wrapSpace, multiSets,
 * permuteEquiv, setType, the colour arrays and each trichord's textOn and drawLine state. Console
 * commands run while holding the sketch's monitor, the same one draw holds, so a command never
 * changes shared state in the middle of a frame.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;

public class TrichordSpace1_6_1i extends PApplet {



// --- global variables --- //
int[] bgColor = {230, 230, 230},
tCol = new int[3],
tColOff = {180, 180, 180},
netCol = {50, 50, 50};
PFont font, smallFont;

/**
 * Edge length of one grid cell in world units; positions, wrap distances, label visibility ranges
 * and line offsets are all multiples of it.
 */
float scaleSpace = 130.0f;
/**
 * Label text size; togglesize and the t key swap it with its half between the name line and the
 * set-form line.
 */
float trichordSize = 12.0f;
/**
 * When true, all eight 12x12x12 blocks are drawn and re-positioned around the camera each frame;
 * when false, only the first block is drawn at its home position.
 */
boolean wrapSpace = true;
/**
 * When false, only triples whose three pitch classes strictly rise are labelled.
 */
boolean multiSets = true;
/**
 * With multiSets on, true restricts labels to non-decreasing triples, so each unordered collection
 * (repeats allowed) shows once per block.
 */
boolean permuteEquiv = false;
/**
 * Holds all, clear, or a space-separated run of prime forms in groups of three, as built by the
 * show command and matched against primeName.
 */
String show = "all";
/**
 * Two labels for the one boolean setType, which chooses the form printed under each trichord name.
 */
final boolean PRIMEFORM = true, NORMALFORM = !PRIMEFORM;
boolean setType = PRIMEFORM;

/**
 * Filled by genSets; the first 1728 entries form the block nearest the origin, which drawSets and
 * show ic rely on.
 */
Trichord[] trichord;

/**
 * Console window, created in setup after consoleFont has been loaded, because its constructor
 * stores that font for drawing.
 */
UIWindow uiWindow;
PFont consoleFont;


public void setup() {
	// The OPENGL renderer supplies the 3D camera, the perspective and the screenX/screenY/screenZ
	// projections used for culling labels.
	size(800, 600, OPENGL);
	// a is the eye distance for a 60 degree field of view: with height 600, a = 300 / tan(30°) ≈
	// 519.6, giving near and far clip planes of about 5.2 and 5196 world units, roughly 40 cells
	// deep.
	float a = 0.5f * height / tan(PI * 60.0f / 360.0f);
	perspective(PI / 3.0f, (float)width / height, a / 100.0f, a * 10.0f);
	frameRate(60);

	consoleFont = loadFont("GaramondPremrPro-48.vlw");
	uiWindow = new UIWindow(430,311, 15, consoleFont, "Console");

	font = loadFont("SansSerif-48.vlw");
	smallFont = loadFont("SansSerif-12.vlw");
	// Centre alignment keeps each label's lines centred on its grid point.
	textAlign(CENTER, CENTER);
	fill(0.0f, 0.0f, 0.0f, 255.0f);

	// The sets must exist before drawing starts, and navSetup must run after size so width and
	// height hold the real window size.
	genSets();
	navSetup();
}

/**
 * Synchronized on the sketch so console commands, which lock the same object, cannot change
 * trichords or flags while a frame draws.
 */
public synchronized void draw() {
	background(bgColor[0], bgColor[1], bgColor[2]);

	// Trichord.display reads cam for billboarding, distance and wrap shifting, so it sees the
	// camera as left by the previous navUpdate.
	drawSets();

	navUpdate();
}



/**
 * Builds 24x24x24 points as eight 12x12x12 blocks, with x and y running from 0 down to -23 and z
 * from 0 up to 23. The block with x and y in 0..-11 and z in 0..11 is filled first, so
 * trichord[0..1727] hold exactly one point per ordered pitch-class triple. Each later block
 * repeats the same 1728 triples shifted by 12 cells on one or more axes; 8 * 1728 = 13824 fills
 * the array exactly.
 */
public void genSets() {
	int counter = 0;
	trichord = new Trichord[13824];

	// generate all possible trichords set relative to the origin of 0 0 0;
	for (int x = 0; x > -12; x--) {
		for (int y = 0; y > -12; y--) {
			for (int z = 0; z < 12; z++) {
				// Colour comes from tCol at build time, which is black at start because a new
				// int[3] holds zeros.
				trichord[counter] = new Trichord(x, y, z, tCol[0], tCol[1], tCol[2], trichordSize);
				counter++;
			}
		}
	}

	for (int x = -12; x > -24; x--) {
		for (int y = 0; y > -12; y--) {
			for (int z = 0; z < 12; z++) {
				trichord[counter] = new Trichord(x, y, z, tCol[0], tCol[1], tCol[2], trichordSize);
				counter++;
			}
		}
	}

	for (int x = 0; x > -12; x--) {
		for (int y = 0; y > -12; y--) {
			for (int z = 12; z < 24; z++) {
				trichord[counter] = new Trichord(x, y, z, tCol[0], tCol[1], tCol[2], trichordSize);
				counter++;
			}
		}
	}

	for (int x = -12; x > -24; x--) {
		for (int y = 0; y > -12; y--) {
			for (int z = 12; z < 24; z++) {
				trichord[counter] = new Trichord(x, y, z, tCol[0], tCol[1], tCol[2], trichordSize);
				counter++;
			}
		}
	}

	for (int x = 0; x > -12; x--) {
		for (int y = -12; y > -24; y--) {
			for (int z = 0; z < 12; z++) {
				trichord[counter] = new Trichord(x, y, z, tCol[0], tCol[1], tCol[2], trichordSize);
				counter++;
			}
		}
	}

	for (int x = -12; x > -24; x--) {
		for (int y = -12; y > -24; y--) {
			for (int z = 0; z < 12; z++) {
				trichord[counter] = new Trichord(x, y, z, tCol[0], tCol[1], tCol[2], trichordSize);
				counter++;
			}
		}
	}

	for (int x = 0; x > -12; x--) {
		for (int y = -12; y > -24; y--) {
			for (int z = 12; z < 24; z++) {
				trichord[counter] = new Trichord(x, y, z, tCol[0], tCol[1], tCol[2], trichordSize);
				counter++;
			}
		}
	}

	for (int x = -12; x > -24; x--) {
		for (int y = -12; y > -24; y--) {
			for (int z = 12; z < 24; z++) {
				trichord[counter] = new Trichord(x, y, z, tCol[0], tCol[1], tCol[2], trichordSize);
				counter++;
			}
		}
	}
}


public void drawSets() {
	// With wrapping, all blocks are drawn; otherwise only the first eighth, the origin block, is
	// drawn, since the other blocks repeat the same triples.
	if (wrapSpace) {
		for (int i = 0; i < trichord.length; i++) {
			trichord[i].display();
		}
	} else {
		for (int i = 0; i < trichord.length/8; i++) {
			trichord[i].display();
		}
	}
}



/**
 * One lattice point: its pitch-class triple derived from grid coordinates, its names and set
 * forms, its label colour and its drawing state. The constructor computes everything in a fixed
 * order. genName reads tri, getRotations builds the rotations, getNormalForm picks one of them,
 * getPrimeForm reads normTri, and the two name methods read those results, so each call depends on
 * the ones before it.
 */
class Trichord {
	
	/**
	 * The start fields hold the home position in world units; x, y and z hold the current
	 * position, which doTranslate shifts by whole 24-cell spans and resetTranslate restores.
	 */
	float startX, startY, startZ, x, y, z;
	/**
	 * tri is the ordered triple, tri1 its sorted copy, tri2 and tri3 the other two rotations of
	 * tri1, normTri one of those three, and primeTri the form reduced to start at 0.
	 */
	int[] tri = new int[3], tri1 = new int[3], tri2 = new int[3], tri3 = new int[3], 
							 normTri = new int[3], primeTri = new int[3];

	int r, g, b;
	float triSize, triSize2;
	/**
	 * Yrad and Xrad are the billboard angles set by getRadians; dst is the camera distance set by
	 * getDistance.
	 */
	float Yrad, Xrad, colr, dst;
	String name, normName, primeName;
	/**
	 * drawText gates label drawing by distance, shrinkFont selects the small font, drawLine
	 * enables transformation lines and textOn marks a trichord highlighted by show.
	 */
	boolean drawText, shrinkFont, drawLine, textOn;
	/**
	 * Space-separated cell offsets in groups of three, one group per outgoing transformation line;
	 * appended to by the net command.
	 */
	String drawLineXYZ = "";


	Trichord(float x, float y, float z, int r, int g, int b, float sz) {
		this.startX = x * scaleSpace;
		this.startY = y * scaleSpace;
		this.startZ = z * scaleSpace;
		this.x = x * scaleSpace;
		this.y = y * scaleSpace;
		this.z = z * scaleSpace;

		// Grid x and y run negative, so the value is negated and folded into 0..11: x = -1 gives
		// (12 - (-1)) % 12 = 1, x = -12 gives 12 % 12 = 0, and x = -13 gives 1 again. z runs
		// positive and needs only the remainder.
		tri[0] = (12 - (int)(x % 12.0f)) % 12;
		tri[1] = (12 - (int)(y % 12.0f)) % 12;
		tri[2] = (int)(z % 12.0f);
		this.r = r;
		this.g = g;
		this.b = b;
		this.triSize = sz;
		// triSize2 is half the main size; the two are swapped by togglesize and the t key.
		triSize2 = sz/2.0f;
		drawText = true;

		genName();
		getRotations();
		getNormalForm();
		getPrimeForm();
		genNormName();
		genPrimeName();
	}


	/**
	 * Builds the ordered name, writing 10 as T and 11 as E so each pitch class takes one
	 * character. drawAxes splits this string on spaces and compares its parts with 0.
	 */
	public void genName() {
		String s1 = str(tri[0]);
		String s2 = str(tri[1]);
		String s3 = str(tri[2]);

		if (s1.equals("10")) {
			s1 = "T";
		}
		if (s1.equals("11")) {
			s1 = "E";
		}

		if (s2.equals("10")) {
			s2 = "T";
		}
		if (s2.equals("11")) {
			s2 = "E";
		}

		if (s3.equals("10")) {
			s3 = "T";
		}
		if (s3.equals("11")) {
			s3 = "E";
		}

		name = s1 + " " + s2 + " " + s3;
	}


	/**
	 * tri1 is a new sorted array in ascending order, and tri2 and tri3 rotate it left by one and
	 * two places. For tri 0 7 4 the rotations are [0,4,7], [4,7,0] and [7,0,4].
	 */
	public void getRotations() {
		tri1 = sort(tri);
		tri2[0] = tri1[1];
		tri2[1] = tri1[2];
		tri2[2] = tri1[0];

		tri3[0] = tri1[2];
		tri3[1] = tri1[0];
		tri3[2] = tri1[1];
	}


	/**
	 * Chooses the rotation with the smallest span from first to last note, measured upward mod 12.
	 * For [0,4,7], [4,7,0] and [7,0,4] the spans are 7, 8 and 9, so normTri is [0,4,7]. Ties are
	 * broken by the span from first to second note, then by the lower first note. normTri is set
	 * to the chosen rotation array itself.
	 */
	public void getNormalForm() {
		int dif1 = tri1[2] - tri1[0];
		if (dif1 < 0) {
			dif1 += 12;
		}
		// A zero span comes only from equal first and last notes. Each rotation gets a different
		// sentinel above any real span (at most 11), so zero spans never tie each other or beat a
		// real span. For 0 0 4 the spans are 4, 200 and 8, so [0,0,4] wins.
		if (dif1 == 0) {
			dif1 = 100;
		}
		int dif2 = tri2[2] - tri2[0];
		if (dif2 < 0) {
			dif2 += 12;
		}
		if (dif2 == 0) {
			dif2 = 200;
		}
		int dif3 = tri3[2] - tri3[0];
		if (dif3 < 0) {
			dif3 += 12;
		}
		if (dif3 == 0) {
			dif3 = 400;
		}

		// case 1: distinct smallest
		if (dif1 < dif2 && dif1 < dif3) {
			normTri = tri1;
		}
		if (dif2 < dif1 && dif2 < dif3) {
			normTri = tri2;
		}
		if (dif3 < dif1 && dif3 < dif2) {
			normTri = tri3;
		}

		// case 2.1: tri1 = tri2
		if (dif1 < dif3 && dif1 == dif2) {
			// Two rotations share the smallest span: prefer the one whose second note lies closer
			// above its first, then the one starting on the lower note.
			int difL1 = tri1[1] - tri1[0];
			if (difL1 < 0) {
			  difL1 += 12;
			}
			int difL2 = tri2[1] - tri2[0];
			if (difL2 < 0) {
			  difL2 += 12;
			}
			if (difL1 < difL2) {
			  normTri = tri1;
			}
			if (difL2 < difL1) {
			  normTri = tri2;
			}
			if (difL1 == difL2) {
				if (tri1[0] <= tri2[0]) {
					normTri = tri1;
				} else {
					normTri = tri2;
				}
			}
		}

		// case 2.2: tri1 = tri3
		if (dif1 < dif2 && dif1 == dif3) {
			int difL1 = tri1[1] - tri1[0];
			if (difL1 < 0) {
			  difL1 += 12;
			}
			int difL3 = tri3[1] - tri3[0];
			if (difL3 < 0) {
			  difL3 += 12;
			}
			if (difL1 < difL3) {
			  normTri = tri1;
			}
			if (difL3 < difL1) {
			  normTri = tri3;
			}
			if (difL1 == difL3) {
				if (tri1[0] <= tri3[0]) {
					normTri = tri1;
				} else {
					normTri = tri3;
				}
			}
		}

		// case 2.3: tri2 = tri3
		if (dif2 < dif1 && dif2 == dif3) {
			int difL2 = tri2[1] - tri2[0];
			if (difL2 < 0) {
			  difL2 += 12;
			}
			int difL3 = tri3[1] - tri3[0];
			if (difL3 < 0) {
			  difL3 += 12;
			}
			if (difL2 < difL3) {
			  normTri = tri2;
			}
			if (difL3 < difL2) {
			  normTri = tri3;
			}
			if (difL2 == difL3) {
				if (tri2[0] <= tri3[0]) {
					normTri = tri2;
				} else {
					normTri = tri3;
				}
			}
		}

		// case 3: all the same
		if (dif1 == dif2 && dif1== dif3) {
			// All three spans are equal for evenly spaced sets such as 0 4 8, where each span is
			// 8; the rotation with the lowest first note, here [0,4,8], is taken.
			if (tri1[0] <= tri2[0] && tri1[0] <= tri3[0]) {
				normTri = tri1;
			} else if (tri2[0] <= tri1[0] && tri2[0] <= tri3[0]) {
				normTri = tri2;
			} else if (tri3[0] <= tri2[0] && tri3[0] <= tri1[0]) {
				normTri = tri3;
			}
		}
	}


	/**
	 * Builds two forms from normTri, each interval folded to an interval class 0..6 by 12 - n when
	 * above 6. prime1 stacks the intervals read left to right; prime2 stacks them read right to
	 * left, which is the inversion. The one with the smaller second entry wins, prime1 on a tie.
	 * For normTri [0,4,7], prime1 is 0, 4, 4+3 = [0,4,7] and prime2 is 0, 3, 3+4 = [0,3,7]; since
	 * 3 < 4, primeTri is [0,3,7].
	 */
	public void getPrimeForm() {
		int[] prime1 = new int[3];
		int[] prime2 = new int[3];
		prime1[0] = 0;
		prime1[1] = abs(normTri[1] - normTri[0]); 
		if (prime1[1] > 6) {
    		prime1[1] = 12 - prime1[1]; 
		}
		// This local r hides the colour field r inside this method.
		int r = abs(normTri[2] - normTri[1]); 
		if (r > 6) {
    		r = 12 - r; 
		}
		prime1[2] = prime1[1] + r;

		prime2[0] = 0; 
		prime2[1] = abs(normTri[1] - normTri[2]); 
		if (prime2[1] > 6) {
    		prime2[1] = 12 - prime2[1]; 
		}
		r = abs(normTri[0] - normTri[1]);
		if (r > 6) {
    		r = 12 - r; 
		}
		prime2[2] = prime2[1] + r; 

		if (prime1[1] <= prime2[1]) {
			primeTri = prime1;
		} else {
			primeTri = prime2;
		}
	}


	/**
	 * Bracketed, comma-separated normal form using T and E for 10 and 11, printed when setType is
	 * NORMALFORM.
	 */
	public void genNormName() {
		String n1 = str(normTri[0]);
		String n2 = str(normTri[1]);
		String n3 = str(normTri[2]);

		if (n1.equals("10")) {
			n1 = "T";
		}
		if (n1.equals("11")) {
			n1 = "E";
		}

		if (n2.equals("10")) {
			n2 = "T";
		}
		if (n2.equals("11")) {
			n2 = "E";
		}

		if (n3.equals("10")) {
			n3 = "T";
		}
		if (n3.equals("11")) {
			n3 = "E";
		}

		normName = "[" + n1 + ", " + n2 + ", " + n3 + "]";
	}


	/**
	 * Space-separated prime form; the show command compares typed triples with this exact string,
	 * so they must use the same spacing and the T/E letters.
	 */
	public void genPrimeName() {
		String p1 = str(primeTri[0]);
		String p2 = str(primeTri[1]);
		String p3 = str(primeTri[2]);

		if (p1.equals("10")) {
			p1 = "T";
		}
		if (p1.equals("11")) {
			p1 = "E";
		}

		if (p2.equals("10")) {
			p2 = "T";
		}
		if (p2.equals("11")) {
			p2 = "E";
		}

		if (p3.equals("10")) {
			p3 = "T";
		}
		if (p3.equals("11")) {
			p3 = "E";
		}

		primeName = p1 + " " + p2 + " " + p3;
	}




	public void setColor(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}


	/**
	 * Yaw and pitch that turn a label at (x, y, z) toward the camera: Yrad comes from the
	 * horizontal offset, and Xrad from the vertical offset against the horizontal distance. Both
	 * are stored in fields for drawText.
	 */
	public void getRadians(float x, float y, float z) {
		float vX, vY, vZ;
		vX = x - cam[0];
		vY = y - cam[1];
		vZ = z - cam[2];

		Yrad = atan2(vZ, -vX) - HALF_PI;
		Xrad = atan2(sqrt(pow(vX, 2) + pow(vZ, 2)), vY) - HALF_PI;

	}


	/**
	 * The label range depends on the display mode. It is 12 cells with wrapping on and multisets
	 * off, or with wrapping off, multisets on and equivalence off. It is 100 cells with wrapping
	 * off and either multisets off or equivalence on. It is 9 cells with wrapping and multisets
	 * both on. With scaleSpace 130 in that last mode, labels within 390 units use the large font,
	 * those up to 1170 the small one, and farther ones are skipped.
	 */
	public void getDistance(float x, float y, float z) {
		dst = dist(cam[0], cam[1], cam[2], x, y, z);
		float max;
		if ((wrapSpace && !multiSets)
			 || (!wrapSpace && multiSets && !permuteEquiv)) {
			max = scaleSpace * 12.0f;
		} else if ((!wrapSpace && !multiSets)
							 || (!wrapSpace && permuteEquiv)) {
			max = scaleSpace * 100.0f;
		} else {
			max = scaleSpace * 9.0f;
		}

		if (dst <= scaleSpace * 3.0f) {
			shrinkFont = false;
			drawText = true;
		} else if (dst <= max) {
			shrinkFont = true;
			drawText = true;
		} else {
			drawText = false;
		}
	}


	/**
	 * Draws a two-line billboard at the point: the ordered name, then below it either the prime
	 * form in parentheses or the normal form, depending on setType. The line gap is 0.75 times the
	 * larger of the two sizes, so the lines stay apart after togglesize swaps them. The two
	 * branches differ only in the font.
	 */
	public void drawText(float x, float y, float z) {
		getRadians(x, y, z);
		getDistance(x, y, z);
		fill(r, g, b);

		if (drawText == true) {
			// pushMatrix and popMatrix keep this label's translation and rotations from affecting
			// the next label.
			pushMatrix();
			translate(x, y, z);
			rotateY(Yrad);
			rotateX(Xrad);

			if (shrinkFont == false) {
				textFont(font, triSize);
				// A half turn about y applied after the billboard angles; it decides which side of
				// the text faces the camera.
				rotateY(PI);
				text(name, 0.0f, 0.0f);
				if (triSize > triSize2) {
					translate(0.0f, triSize*0.75f, 0.0f);
				} else {
					translate(0.0f, triSize2*0.75f, 0.0f);
				}
				textFont(font, triSize2);
				if (setType == PRIMEFORM) {
					text("(" + primeName + ")", 0.0f, 0.0f);
				}
				if (setType == NORMALFORM) {
					text(normName, 0.0f, 0.0f);
				}
			}

			if (shrinkFont == true) {
				textFont(smallFont, triSize);
				rotateY(PI);
				text(name, 0.0f, 0.0f);
				if (triSize > triSize2) {
					translate(0.0f, triSize*0.75f, 0.0f);
				} else {
					translate(0.0f, triSize2*0.75f, 0.0f);
				}
				textFont(smallFont, triSize2);
				if (setType == PRIMEFORM) {
					text("(" + primeName + ")", 0.0f, 0.0f);
				}
				if (setType == NORMALFORM) {
					text(normName, 0.0f, 0.0f);
				}
			}

			popMatrix();
		}
	}


	/**
	 * Marks points on the pitch-space axes. When two of the three named parts are 0, the point
	 * lies on the remaining axis, and a line half a cell long each way is drawn along it: blue for
	 * z, green for y, red for x. 0 0 0 gets all three lines.
	 */
	public void drawAxes(float x, float y, float z) {
		String[] temp = split(name, ' ');
		strokeWeight(1);
		if (temp[0].equals("0") && temp[1].equals("0")) {
			stroke(100, 100, 255);
			line(x, y, z, x, y, z + scaleSpace/2.0f);
			line(x, y, z, x, y, z - scaleSpace/2.0f);
		}
		if (temp[0].equals("0") && temp[2].equals("0")) {
			stroke(80, 210, 80);
			line(x, y, z, x, y + scaleSpace/2.0f, z);
			line(x, y, z, x, y - scaleSpace/2.0f, z);
		}
		if (temp[1].equals("0") && temp[2].equals("0")) {
			stroke(255, 100, 100);
			line(x, y, z, x + scaleSpace/2.0f, y, z);
			line(x, y, z, x - scaleSpace/2.0f, y, z);
		}
	}


	/**
	 * Draws one line per offset group in drawLineXYZ. The x and y offsets are subtracted because
	 * pitch classes rise as grid x and y decrease, while z rises with grid z. The loop bound
	 * ignores any trailing group shorter than three.
	 */
	public void drawTransLine(float x, float y, float z) {
		strokeWeight(2);
		stroke(netCol[0], netCol[1], netCol[2]);

		float[] offsets;
		offsets = parseFloat(split(drawLineXYZ, ' '));
		for (int i = 0; i <= offsets.length - 3; i+=3) {			
			line(x, y, z, x - offsets[i] * scaleSpace, y - offsets[i + 1] * scaleSpace, z + offsets[i + 2] * scaleSpace);
		}

	}


	/**
	 * Keeps the lattice around the camera. On each axis, the camera offset is divided by one block
	 * (12 cells) and truncated toward zero, and the point moves by the full 24-cell lattice width
	 * that many times. With scaleSpace 130, a camera 2000 units beyond a point in x gives dr = 1,
	 * so the point moves 3120 units toward it; within 1560 units nothing moves. Because x, y and z
	 * change every frame, resetTranslate is needed to return to the home grid.
	 */
	public void doTranslate(float x, float y, float z) {
		float relXcam, relYcam, relZcam;
		relXcam = cam[0] - x;
		relYcam = cam[1] - y;
		relZcam = cam[2] - z;
		int dr = parseInt(relXcam / (scaleSpace * 12.0f));
		int dg = parseInt(relYcam / (scaleSpace * 12.0f));
		int db = parseInt(relZcam / (scaleSpace * 12.0f));

		this.x += scaleSpace * 24.0f * dr;
		this.y += scaleSpace * 24.0f * dg;
		this.z += scaleSpace * 24.0f * db;
	}


	public void resetTranslate() {
		this.x = startX;
		this.y = startY;
		this.z = startZ;
	}




	/**
	 * Shifts the point when wrapping, then chooses which triples get a label: with multisets off,
	 * only strictly rising triples; with equivalence off, all of them; with equivalence on,
	 * non-decreasing ones. A label is drawn only when the projected point has depth in (0, 1] and
	 * lies strictly inside the window. Transformation lines are drawn whether or not the point is
	 * on screen.
	 */
	public void display() {

		if (wrapSpace) {
			doTranslate(x, y, z);
		}


		if (multiSets == false) {
			if (tri[0] < tri[1] && tri[1] < tri[2]) {
				if (screenZ(x, y, z) > 0.0f && (screenZ(x, y, z) <= 1.0f)) {
					if (screenX(x, y, z) > 0.0f && (screenX(x, y, z) < width) 
						&& screenY(x, y, z) > 0.0f && (screenY(x, y, z) < height)) {
						drawAxes(x, y, z);
						drawText(x, y, z);
					}
				}
			}
		}

		else if (permuteEquiv == false) {
			if (screenZ(x, y, z) > 0.0f && (screenZ(x, y, z) <= 1.0f)) {
				if (screenX(x, y, z) > 0.0f && (screenX(x, y, z) < width) 
					&& screenY(x, y, z) > 0.0f && (screenY(x, y, z) < height)) {
					drawAxes(x, y, z);
					drawText(x, y, z);
				}
			}
		}

		else if (tri[0] <= tri[1] && tri[1] <= tri[2]) {
			if (screenZ(x, y, z) > 0.0f && (screenZ(x, y, z) <= 1.0f)) {
				if (screenX(x, y, z) > 0.0f && (screenX(x, y, z) < width) 
					&& screenY(x, y, z) > 0.0f && (screenY(x, y, z) < height)) {
					drawAxes(x, y, z);
					drawText(x, y, z);
				}
			}
		}

		if (drawLine) {
			drawTransLine(x, y, z);
		}

	}

}





/**
 * A second applet in its own always-on-top AWT frame, holding a command input area, a history area
 * and an Enter button. Pressing Enter reads the input, splits it into commands and evaluates each
 * against the sketch's shared fields. Net commands typed there are also kept in transHistory so
 * genTransformations can replay them.
 */
public class UIWindow extends PApplet {

	Frame frame;
	/**
	 * These hide PApplet's own width and height fields, so the size call in setup uses the values
	 * given to the constructor.
	 */
	int width, height, fps;
	String windowName;
	PFont font;
	TextButton b1;
	Panel inputPanel;
	TextArea textarea;
	Panel inputPanel2;
	TextArea textarea2;
	/**
	 * True while a command comes from the console, false while genTransformations replays history,
	 * so replayed net commands are not added to the history again.
	 */
	boolean isButtonPress;
	String command = "";
	String[] commandList;
	/**
	 * Triples visited by the last net command, space-separated in groups of three and ending with
	 * the start triple.
	 */
	String transList = "";
	boolean showNet;
	/**
	 * sb accumulates each console net command followed by a semicolon and space; transHistory is
	 * its text, replayed after wrapspace changes and emptied by net clear.
	 */
	StringBuilder sb = new StringBuilder("");
	String transHistory = "";


	/**
	 * Stores the settings, places the applet in a fixed-size frame at the top-left of the screen
	 * and calls init to start the applet, after which its setup and draw run.
	 */
	UIWindow(int width, int height, int fps, PFont font, String windowName) {
		this.width = width;
		this.height = height;
		this.fps = fps;
		this.font = font;
		this.windowName = windowName;

		frame = new Frame();
		frame.setBounds(0,0,this.width,this.height);
		frame.setLocation(0,0);
		frame.setAlwaysOnTop(true);
		frame.setResizable(false);
		frame.add(this);
		init();
	}


	/**
	 * The frame is shown only after ConsoleSetup has added the AWT panels.
	 */
	public void setup() {
		size(width, height);
		frameRate(fps);
		frame.setTitle(windowName);

		ConsoleSetup();

		frame.show();
	}


	public void draw() {
		ConsoleDraw();
	}



	public void ConsoleSetup() {

		background(50);
		textAlign(CENTER,CENTER);

		// Button id "1" is the id TextButtonEvent checks for.
		b1 = new TextButton(353, 253, 70, 30, "Enter", font, 24, "1");
		strokeWeight(2);

		// The input area sits below the prompt drawn at y 175; the history area fills the top of
		// the window.
		inputPanel = new Panel();
		inputPanel.setLayout(new BorderLayout());
		add(inputPanel);
		inputPanel.setBounds(5,185,341,100);
		textarea = new TextArea("");
		inputPanel.add(textarea, BorderLayout.CENTER);
		setLayout(new BorderLayout());

		inputPanel2 = new Panel();
		inputPanel2.setLayout(new BorderLayout());
		add(inputPanel2);
		inputPanel2.setBounds(5,5,420,150);
		textarea2 = new TextArea("This window displays the history: \n");
		inputPanel2.add(textarea2, BorderLayout.CENTER);
		setLayout(new BorderLayout());
	
	}


	/**
	 * Redrawing the button each frame is also how it polls the mouse and fires its event.
	 */
	public void ConsoleDraw() {
		textAlign(CENTER,CENTER);

		b1.display();

		textAlign(LEFT,CENTER);
		textFont(font, 20.0f);
		text("enter commands here:", 10, 175);
	}







	/**
	 * Id of the button currently held down, shared by every TextButton of this window; null when
	 * none is held.
	 */
	String buttonEvent = null;

	/**
	 * A rectangle button that polls mouse state each time display runs instead of using mouse
	 * listeners.
	 */
	public class TextButton {
		int x_pos, y_pos, w, h;
	  String label;
	  PFont font;
	  int fSize;
	  String id;

	  boolean pressed = false;
	  int[] normColor = {50, 50, 70, 255};
	  int[] overColor = {50, 50, 70, 255};
	  int[] clickColor = {100, 100, 200, 255};
	  int[] frameColor = {255, 255, 255, 255};
	  int[] textColor = {255, 255, 255, 255};
	  boolean listen = true;
	  boolean report = true;

	  TextButton(int x, int y, int w_, int h_, String tag_, PFont font_, int sz, String ID) {
	    x_pos = x;
	    y_pos = y;
	    w = w_;
	    h = h_;
	    label = tag_;
	    font = font_;
	    fSize = sz;
	    id = ID;
	  }

	  /**
	   * Picks a fill from mouse state. It uses the click colour while the button is held, firing
	   * TextButtonEvent once per press because pressed stays true until the mouse is seen over the
	   * button unpressed. It uses the over colour when hovered or while another id holds
	   * buttonEvent, and the normal colour otherwise or when listen is false.
	   */
	  public void display () {
	  	stroke(frameColor[0], frameColor[1], frameColor[2]);
	  	if (listen) {
		    if (mouseX >= x_pos && mouseX <= x_pos+w &&
		      mouseY >= y_pos && mouseY <= y_pos+h) {
		      if (mousePressed) {
		        if (buttonEvent != null && buttonEvent != id) {
		  				fill(overColor[0], overColor[1], overColor[2], overColor[3]);
		        }
		        else {
		        	fill(clickColor[0], clickColor[1], clickColor[2], clickColor[3]);
			        if (!pressed) {
			          buttonEvent = id;
			          pressed = true;
			          if (report) {
			          	TextButtonEvent(buttonEvent, label);
			          }
			        }
		        }
		      } else {
		      	fill(overColor[0], overColor[1], overColor[2], overColor[3]);
		        buttonEvent = null;
		        pressed = false;
		      } 
		    } else {
		    	fill(normColor[0], normColor[1], normColor[2], normColor[3]);
		    }	
	  	}
	  	else {
	  		fill(normColor[0], normColor[1], normColor[2], normColor[3]);
	  	}
	    rect(x_pos, y_pos, w, h);

	    fill(textColor[0], textColor[1], textColor[2], textColor[3]);
	    textFont(font, fSize);
	    text(label, x_pos + w/2, y_pos + h/2);
	  }
	}




	/**
	 * Echoes the raw input to history, clears the input, drops one trailing semicolon and runs
	 * each non-empty semicolon-separated command. For "net 0 4 7, 1 1 1; show all;" the commands
	 * run are "net 0 4 7, 1 1 1" and "show all".
	 */
	public void TextButtonEvent(String id, String tag) {

		if (id.equals("1")) {
			isButtonPress = true;
			command = textarea.getText();
			textarea2.append(command + "\n");
			textarea.setText("");
			if (!(command.equals("")) && !(command.equals(" "))) {
				if (command.substring(command.length() - 1).equals(";")) {
					command = command.substring(0, command.length() - 1);
				}
				commandList = split(command, ";");
				for (int i = 0; i < commandList.length; i++) {
					commandList[i] = trim(commandList[i]);
					if (!(commandList[i].equals("")) && !(commandList[i].equals(" "))) {
						// Locks the sketch instance, the monitor draw holds, so each command waits
						// for the current frame to finish.
						synchronized (TrichordSpace1_6_1i.this) {
							evaluateCommand(commandList[i]);
						}
					}
				}
			}
		}
	}



	/**
	 * The first space-separated word selects the command; the rest is split at commas into trimmed
	 * items in command2. isOK becomes false when there are no arguments or an item is empty, and
	 * every command except togglesize requires isOK.
	 */
	public void evaluateCommand(String cmd) {
		String[] cmd1 = split(cmd, ' ');
		String command1 = cmd1[0]; // retrieve first command as String
		String arguments = trim(cmd.substring(command1.length())); // strip off first command from String
		boolean isOK = true;
		if (arguments.length() == 0) {
			isOK = false;
		}
		String[] command2 = split(arguments, ','); // split command at comma ##, ##, ...
		for (int i = 0; i < command2.length; i++) {
			command2[i] = trim(command2[i]); // trim off all whitespace from every item of second command
			if (command2[i].equals("") || command2[i].equals(" ")) {
				isOK = false;
			}
		}


		// net takes a start triple and one or more step triples, such as "net 0 4 7, 1 1 1"; net
		// clear removes all lines and the stored history.
		if (command1.equals("net") && isOK != false) {
			if (command2[0].equals("clear")) {
				sb.delete(0, sb.length());
				transHistory = "";
				showNet = false;
				for (int i = 0; i < trichord.length; i++) {
					trichord[i].drawLine = false;
					trichord[i].drawLineXYZ = "";
					// Trichords still highlighted by show keep their colour.
					if (trichord[i].textOn == false) {
						trichord[i].r = tColOff[0];
						trichord[i].g = tColOff[1];
						trichord[i].b = tColOff[2];
					}
				}
			} else {
				showNet = true;
				// intMove is the running triple, starting as a copy of the start.
				int[] intStart = parseInt(split(command2[0], ' '));
				int[] intMove = new int[intStart.length];
				arrayCopy(intStart, intMove);

				boolean isRepeat = false;
				if (command2.length > 1) {
					isRepeat = true;
				}
				// Drops the start item, so command2 holds only the steps, which are used in
				// rotation.
				command2 = subset(command2, 1);
				transList = "";



				if (isRepeat) {
					boolean stillSearching = true;
					int counter = 0;
					// Applies the steps in turn, wrapping back to the first, until the running
					// triple's first three entries equal the start's. For "net 0 4 7, 1 1 1" this
					// visits 1 5 8, 2 6 9 and so on, and stops after twelve steps at 0 4 7, which
					// is also the last triple in transList.
					while (stillSearching) {
						if (counter >= command2.length) {
							counter = 0;
						}
						String[] step = trim(split(command2[counter], ' '));

						// Each step needs as many entries as the start, and the start needs at
						// least three.
						if (step.length != intStart.length || intStart.length < 3) {
							textarea2.append("error: wrong cardinality!\n");
							break;
						}

						for (int i = 0; i < step.length; i++) {
							// Entry prefixes: a followed by v maps m to 2v - m, i followed by v
							// maps m to v - m, and t or no prefix adds v; each result is wrapped
							// into 0..11. For m = 4, a0 gives 8, i0 gives 8 and t3 gives 7.
							if (step[i].charAt(0) == 'a') {
								step[i] = step[i].substring(1);
								intMove[i] = parseInt(parseFloat(step[i]) - (intMove[i] - parseFloat(step[i])));
								intMove[i] %= 12;
								if (intMove[i] < 0) {
									intMove[i] = 12 + intMove[i];
								}
							} else if (step[i].charAt(0) == 'i') {
								step[i] = step[i].substring(1);
								intMove[i] = (12 - intMove[i] + parseInt(step[i])) % 12;
								if (intMove[i] < 0) {
									intMove[i] = 12 + intMove[i];
								}
							} else if (step[i].charAt(0) == 't') {
								step[i] = step[i].substring(1);
								intMove[i] = (intMove[i] + parseInt(step[i])) % 12;
								if (intMove[i] < 0) {
									intMove[i] = 12 + intMove[i];
								}
							} else {
								intMove[i] = (intMove[i] + parseInt(step[i])) % 12;
								if (intMove[i] < 0) {
									intMove[i] = 12 + intMove[i];
								}
							}
						}

						// Only the first three entries of each state are recorded, since lines are
						// drawn in three dimensions.
						transList += " " + intMove[0] + " " + intMove[1] + " " + intMove[2];
						transList = trim(transList);
						counter += 1;
						if (intStart[0] == intMove[0]
							&& intStart[1] == intMove[1]
							&& intStart[2] == intMove[2]) {
							stillSearching = false;
						}
					}




					// Reached only when the cycle closed; a cardinality error breaks out with
					// stillSearching still true.
					if (!stillSearching) {

						// use transList to set up the transformation lines of each matching trichord
						String[] xyz = split(transList, ' ');
						// Every lattice copy of a visited triple gets a line to the next visited
						// triple; the last one links back to the first through the modulo index.
						for (int i = 0; i < trichord.length; i++) {
							// Trichords with neither lines nor a show highlight are dimmed first;
							// matches below restore the active colour.
							if (trichord[i].drawLine == false && trichord[i].textOn == false) {
								trichord[i].r = tColOff[0];
								trichord[i].g = tColOff[1];
								trichord[i].b = tColOff[2];
							}
							for (int k = 0; k < xyz.length; k+=3) {
								String itemList = xyz[k] + " " + xyz[k + 1] + " " + xyz[k + 2];
								itemList = trim(itemList);	
								String itemList2 = trichord[i].tri[0] + " " + trichord[i].tri[1] + " " + trichord[i].tri[2];
								itemList2 = trim(itemList2);
								if (itemList.equals(itemList2)) {
									float dx = parseFloat(xyz[(k + 3) % xyz.length]) - parseFloat(xyz[k]);
									float dy = parseFloat(xyz[(k + 4) % xyz.length]) - parseFloat(xyz[k + 1]);
									float dz = parseFloat(xyz[(k + 5) % xyz.length]) - parseFloat(xyz[k + 2]);
									// With wrapping, each offset is folded into -6..6 so the line
									// takes the shorter way to the nearest copy: going from 11 to
									// 0 gives dx = -11, folded to +1.
									if (wrapSpace) {
										if (dx > 6) {
											dx -= 12;
										} else if (dx < -6) {
											dx += 12;
										}
										if (dy > 6) {
											dy -= 12;
										} else if (dy < -6) {
											dy += 12;
										}
										if (dz > 6) {
											dz -= 12;
										} else if (dz < -6) {
											dz += 12;
										}
									}
									trichord[i].drawLine = true;
									// Offsets are appended, so a triple visited more than once, or
									// by several net commands, gets several lines.
									trichord[i].drawLineXYZ = trichord[i].drawLineXYZ + " " + str(dx) + " " + str(dy) + " " + str(dz);
									trichord[i].drawLineXYZ = trim(trichord[i].drawLineXYZ);
									trichord[i].r = tCol[0];
									trichord[i].g = tCol[1];
									trichord[i].b = tCol[2];
								}
							}
						}
						// Only console input is stored and listed; history replays run with
						// isButtonPress false.
						if (isButtonPress) {
							sb.append(cmd + "; ");
							transHistory = sb.toString();
							//save command to history
							textarea2.append("iterating transList: \n");
							for (int i = 0; i < xyz.length-1; i+=3) {
								String whole = xyz[i] + " " + xyz[i + 1] + " " + xyz[i + 2];
								whole = trim(whole);
								textarea2.append(whole + "\n");
							}
							// Counts the triples in transList, where the start appears once, as
							// the final entry.
							textarea2.append("# of transformations: " + xyz.length/3 + "\n");
						}

					}
				}
			}
		}







		// Sets the normal speed for both horizontal and vertical moves; non-positive values are
		// ignored. currentSpeed takes the new value only if it was at normal speed; otherwise it
		// is set to fSpeed. With speed and currentSpeed both 10, "speed 20" makes both 20; with
		// currentSpeed at an fSpeed of 50, it stays 50.
		if (command1.equals("speed") && isOK != false) {
			float newSpeed = parseFloat(command2[0]);
			if (newSpeed > 0) {
				if (currentSpeed == speed) {
					currentSpeed = newSpeed;
				} else {
					currentSpeed = fSpeed;
				}
				if (currentSpeedY == speedY) {
					currentSpeedY = newSpeed;
				} else {
					currentSpeedY = fSpeedY;
				}
				speed = newSpeed;
				speedY = newSpeed;
			}
		}
		// Same for the fast speed: currentSpeed follows the new value only if it was at fast
		// speed, otherwise it is set to speed.
		if (command1.equals("fspeed") && isOK != false) {
			float newFSpeed = parseFloat(command2[0]);
			if (newFSpeed > 0) {
				if (currentSpeed == fSpeed) {
					currentSpeed = newFSpeed;
				} else {
					currentSpeed = speed;
				}
				if (currentSpeedY == fSpeedY) {
					currentSpeedY = newFSpeed;
				} else {
					currentSpeedY = speedY;
				}
				fSpeed = newFSpeed;
				fSpeedY = newFSpeed;
			}
		}
		
		// easing is the fraction of the remaining cursor gap that mouseEase covers each frame; it
		// is kept between 0.000001 and 1, and non-positive input is ignored.
		if (command1.equals("easing") && isOK != false) {
			float newEasing = parseFloat(command2[0]);
			if (newEasing > 0) {
				easing = constrain(newEasing, 0.000001f, 1.0f);
			}
		}

		if (command1.equals("displaytype") && isOK != false) {
			if (command2[0].equals("normal")) {
				setType = NORMALFORM;
			}
			if (command2[0].equals("prime")) {
				setType = PRIMEFORM;
			}
		}

		// Same swap as the t key; it runs even without arguments, and largeSize records which size
		// is on the name line.
		if (command1.equals("togglesize")) {
			if (largeSize) {
				for (int i = 0; i < trichord.length; i++) {
					trichord[i].triSize = trichordSize/2.0f;
					trichord[i].triSize2 = trichordSize;
				}
				largeSize = false;
			} else {
				for (int i = 0; i < trichord.length; i++) {
					trichord[i].triSize = trichordSize;
					trichord[i].triSize2 = trichordSize/2.0f;
				}
				largeSize = true;
				}
			}



		if (command1.equals("wrapspace") && isOK != false) {
			if (command2[0].equals("on")) {
				wrapSpace = true;
			}
			if (command2[0].equals("off")) {
				wrapSpace = false;
				// recalculate camera position and lookat position
				// in accordance to the position in the space around the origin
				float[] rVector = new float[3];
				// Records the camera and look-at point relative to trichord[0]'s current, possibly
				// shifted, position. After all points return home, both are placed at the same
				// offset from trichord[0]'s home, so the view relative to nearby labels is
				// unchanged when the other blocks disappear.
				rVector[0] = cam[0] - trichord[0].x;
				rVector[1] = cam[1] - trichord[0].y;
				rVector[2] = cam[2] - trichord[0].z;

				float[] laVector = new float[3];
				laVector[0] = lookat[0] - trichord[0].x;
				laVector[1] = lookat[1] - trichord[0].y;
				laVector[2] = lookat[2] - trichord[0].z;

				for (int i = 0; i < trichord.length; i++) {
					trichord[i].resetTranslate();
				}

				cam[0] = trichord[0].x + rVector[0];
				cam[1] = trichord[0].y + rVector[1];
				cam[2] = trichord[0].z + rVector[2];
				lookat[0] = trichord[0].x + laVector[0];
				lookat[1] = trichord[0].y + laVector[1];
				lookat[2] = trichord[0].z + laVector[2];
			}
			// Lines are cleared and the net history replayed because offsets folded for wrapping
			// differ from unwrapped ones.
			for (int i = 0; i < trichord.length; i++) {
				trichord[i].drawLine = false;
				trichord[i].drawLineXYZ = "";
			}
			genTransformations();
		}



		if (command1.equals("multisets") && isOK != false) {
			if (command2[0].equals("on")) {
				multiSets = true;
			}
			if (command2[0].equals("off")) {
				multiSets = false;
			}
		}
		
		if (command1.equals("equivalence") && isOK != false) {
			if (command2[0].equals("on")) {
				permuteEquiv = true;
			}
			if (command2[0].equals("off")) {
				permuteEquiv = false;
			}
		}



		if (command1.equals("show") && isOK != false) {
			if (command2[0].equals("all")) {
				show = "all";
			}
			else if (command2[0].equals("clear")) {
				show = "clear";
			}
			else if (cmd1[1].equals("ic")) {
				if (show.equals("all") || show.equals("clear")) {
					show = "";
				}
				arguments = trim(arguments.substring(cmd1[1].length())); // strip off the "ic" keyword
				isOK = true;
				if (arguments.length() == 0) {
					isOK = false;
				}
				command2 = split(arguments.replaceAll(",", ""), "not"); // split command at keyword
				for (int i = 0; i < command2.length; i++) {
					command2[i] = trim(command2[i]); // trim off possible whitespace
				}

				// Distinct prime-form strings matched so far.
				ArrayList inOut = new ArrayList();

				boolean getInclude = true;
				String[] include = split(command2[0], ' ');
				if (include.length == 1 && (include[0].equals("") || include[0].equals(" "))) {
					getInclude = false;
				}
				for (int i = 0; i < include.length; i++) {
					// Each listed interval class must lie between 0 and 6.
					if (parseInt(include[i]) < 0 || parseInt(include[i]) > 6) {
						isOK = false;
						textarea2.append("error: interval classes are only between 0 and 6\n");
					}
				}

				boolean getExclude = false;
				String[] exclude = {""};
				if (command2.length > 1) {
					getExclude = true;
					exclude = split(command2[1], ' ');
				} else {
					getExclude = false;
				}
				for (int i = 0; i < exclude.length; i++) {
					if (parseInt(exclude[i]) < 0 || parseInt(exclude[i]) > 6) {
						isOK = false;
						textarea2.append("error: interval classes are only between 0 and 6\n");
					}
				}


				if (getInclude) {
					for (int i = 0; i < include.length; i++) {
						include[i] = trim(include[i]);
						if (include[i].equals("") || include[i].equals(" ")) {
							isOK = false;
						}
					}
				}
				if (getExclude) {
					for (int i = 0; i < exclude.length; i++) {
						exclude[i] = trim(exclude[i]);
						if (exclude[i].equals("") || exclude[i].equals(" ")) {
							isOK = false;
						}
					}
				}


				if (isOK != false) {
					// Only the origin block is scanned, since it already holds every triple once.
					int listLength = trichord.length/8;
					for (int i = 0; i < listLength; i++) {
						boolean include1 = false;
						boolean include2 = false;
						int counterX = 0;
						int counterY = 0;
						// Interval classes of the prime form, each folded above 6: first to
						// second, first to third and second to third. For primeTri [0,3,7] they
						// are 3, 5 and 4.
						int s1 = trichord[i].primeTri[1];
						if (s1 > 6) {
							s1 = 12 - s1;
						}
						int s2 = trichord[i].primeTri[2];
						if (s2 > 6) {
							s2 = 12 - s2;
	    				}
	    				int s3 = trichord[i].primeTri[2] - trichord[i].primeTri[1];
						if (s3 > 6) {
							s3 = 12 - s3;
	    				}
	    				for (int k = 0; k < include.length; k++) {
	    					if (include[k].equals(str(s1)) || include[k].equals(str(s2)) || include[k].equals(str(s3))) {
	    						counterX += 1;
	    					}
	    				}
	    				// include1 requires every listed class to be present; include2 below
	    				// requires none of the excluded classes to be present.
	    				if (counterX == include.length || getInclude == false) {
	    					include1 = true;
	    				}

	    				for (int k = 0; k < exclude.length; k++) {
	    					if (exclude[k].equals(str(s1)) || exclude[k].equals(str(s2)) || exclude[k].equals(str(s3))) {

	    					} else {
	    						counterY += 1;
	    					}
	    				}
	    				if (counterY == exclude.length || getExclude == false) {
	    					include2 = true;
	    				}
	    				
	    				if (include1 && include2) {
	    					String s = trichord[i].primeTri[0] + " " + trichord[i].primeTri[1] + " " + trichord[i].primeTri[2];
	    					boolean newSet = true;
	    					for (int k = 0; k < inOut.size(); k++) {
	    						if (s.equals(inOut.get(k))) {
	    							newSet = false;
	    						}
	    					}
	    					// A newly found form is added to inOut, and the entries of inOut are
	    					// appended to show.
	    					if (newSet) {
	    						inOut.add(s);
	    						for (int k = 0; k < inOut.size(); k++) {
									show += " " + inOut.get(k);
									show = trim(show);
								}
	    					}
	    				}
					}
				}
			}
			else {
				if (show.equals("all") || show.equals("clear")) {
					show = "";
				}
				// Any other argument list is read as prime forms, keeping each item with exactly
				// three space-separated values, as in "show 0 3 7, 0 4 8".
				for (int i = 0; i < command2.length; i++) {
					String[] pitches = split(command2[i], ' ');
					if (pitches.length == 3) {
						show += " " + command2[i];
						show = trim(show);
					}
				}
			}
			// all lights every trichord; clear dims all except those carrying lines. Otherwise,
			// trichords whose primeName matches a listed triple are highlighted, and unmatched
			// ones without lines or an earlier highlight are dimmed.
			if (isOK != false) {
				for (int i = 0; i < trichord.length; i++) {
					if (show.equals("all")) {
						trichord[i].textOn = false;
						trichord[i].r = tCol[0];
						trichord[i].g = tCol[1];
						trichord[i].b = tCol[2];
					}
					else if (show.equals("clear")) {
						trichord[i].textOn = false;
						if (trichord[i].drawLine == false) {
							trichord[i].r = tColOff[0];
							trichord[i].g = tColOff[1];
							trichord[i].b = tColOff[2];
						}
					}
					else {					
						String[] shownPitches = split(show, ' ');
						// Walks show in groups of three.
						for (int j = 0; j < shownPitches.length-1; j+=3) {
							String[] shownSet = subset(shownPitches, j, 3);
							String comp = shownSet[0] + " " + shownSet[1] + " " + shownSet[2];
							comp = trim(comp);
							if (comp.equals(trichord[i].primeName)) {
								trichord[i].textOn = true;
								trichord[i].r = tCol[0];
								trichord[i].g = tCol[1];
								trichord[i].b = tCol[2];
							} else if (trichord[i].textOn == false && trichord[i].drawLine == false) {
								trichord[i].textOn = false;
								trichord[i].r = tColOff[0];
								trichord[i].g = tColOff[1];
								trichord[i].b = tColOff[2];
							}
						}
					}
				}
			}
		}

		
		// Colour commands take three values clamped to 0..255; texton and textoff also recolour
		// each trichord channel that still holds the old value, so labels already in that colour
		// follow the change.
		if (command1.equals("bgcolor") && isOK != false) {
			String[] bg = split(command2[0], ' ');
			if (bg.length == 3) {
				bgColor[0] = constrain(parseInt(bg[0]), 0, 255);
				bgColor[1] = constrain(parseInt(bg[1]), 0, 255);
				bgColor[2] = constrain(parseInt(bg[2]), 0, 255);
			} else {
				textarea2.append("error: color should be three values (red, green, blue)\n" +
									"example: bgcolor 10 50 200;\n");
			}
		}
		if (command1.equals("texton") && isOK != false) {
			String[] texton = split(command2[0], ' ');
			// The old colour is saved before the update so matching channels can be found
			// afterwards.
			int[] oldColor = {tCol[0], tCol[1], tCol[2]};
			if (texton.length == 3) {
				tCol[0] = constrain(parseInt(texton[0]), 0, 255);
				tCol[1] = constrain(parseInt(texton[1]), 0, 255);
				tCol[2] = constrain(parseInt(texton[2]), 0, 255);
			} else {
				textarea2.append("error: color should be three values (red, green, blue)\n" +
									"example: texton 0 0 0;\n");
			}
			for (int i = 0; i < trichord.length; i++) {
				if (trichord[i].r == oldColor[0]) {
					trichord[i].r = tCol[0];
				}
				if (trichord[i].g == oldColor[1]) {
					trichord[i].g = tCol[1];
				}
				if (trichord[i].b == oldColor[2]) {
					trichord[i].b = tCol[2];
				}
			}
		}
		if (command1.equals("textoff") && isOK != false) {
			String[] textoff = split(command2[0], ' ');
			int[] oldColor = {tColOff[0], tColOff[1], tColOff[2]};
			if (textoff.length == 3) {
				tColOff[0] = constrain(parseInt(textoff[0]), 0, 255);
				tColOff[1] = constrain(parseInt(textoff[1]), 0, 255);
				tColOff[2] = constrain(parseInt(textoff[2]), 0, 255);
			} else {
				textarea2.append("error: color should be three values (red, green, blue)\n" +
									"example: textoff 180 180 180;\n");
			}
			for (int i = 0; i < trichord.length; i++) {
				if (trichord[i].r == oldColor[0]) {
					trichord[i].r = tColOff[0];
				}
				if (trichord[i].g == oldColor[1]) {
					trichord[i].g = tColOff[1];
				}
				if (trichord[i].b == oldColor[2]) {
					trichord[i].b = tColOff[2];
				}
			}
		}
		if (command1.equals("netcolor") && isOK != false) {
			String[] color = split(command2[0], ' ');
			if (color.length == 3) {
				netCol[0] = constrain(parseInt(color[0]), 0, 255);
				netCol[1] = constrain(parseInt(color[1]), 0, 255);
				netCol[2] = constrain(parseInt(color[2]), 0, 255);
			} else {
				textarea2.append("error: color should be three values (red, green, blue)\n" +
									"example: netcolor 50 50 50;\n");
			}
		}

	}



	/**
	 * Replays stored net commands after the lattice was reset, with isButtonPress false so they
	 * are neither stored nor listed again. Stored history ends with a semicolon and a space, so
	 * splitting leaves an empty last piece, which the blank check skips.
	 */
	public void genTransformations() {
		if (transHistory.length() > 0) {
			isButtonPress = false;
			if (transHistory.substring(transHistory.length() - 1).equals(";")) {
				transHistory = transHistory.substring(0, transHistory.length() - 1);
			}
			String[] commandList = split(transHistory, ";");
			commandList = trim(commandList);
			for (int i = 0; i < commandList.length; i++) {
				if (!(commandList[i].equals("")) && !(commandList[i].equals(" "))) {
					evaluateCommand(commandList[i]);
				}
			}
			isButtonPress = true;
		}
	}
}








/* --------------------------------------------------------------------------- */
/* --------------------------- NAVIGATION SECTION ---------------------------- */
/* --------------------------------------------------------------------------- */


// --- global navigation variables --- //
float[] cam = {10, -10, -90};
/**
 * The point the camera aims at; checkRotation keeps it one unit from cam along the view direction.
 */
float[] lookat = {0, 0, 0};
/**
 * mY spans minus half to plus half of this angle, about ±81 degrees with 0.9 PI.
 */
float lookYangle = PI * 0.9f;		//--> must be below PI to prevent from loss of orientation !!!
float easing = 0.3f;
/**
 * Multiplier applied to mouse motion when dragging the cursor.
 */
float dragSpeed = 1.0f;
int[] mouseTerritory = {800,600}; // specifies the maximum area the mouse can be moved for optimal control by the user
/**
 * 0 makes the space bar toggle speed; 1 makes Shift act as a hold-to-go-fast key.
 */
int speedKey = 0;
float speed = 10.0f, speedY = 10.0f;				// normal speed
float fSpeed = 50.0f, fSpeedY = 50.0f;	// fast speed
/**
 * dragX and dragY are the target cursor, easeX and easeY the eased cursor, and mX and mY the yaw
 * and pitch derived from it.
 */
float easeX, easeY, mX, mY, dragX, dragY, pdragX, pdragY, deltaX, deltaY;
float currentSpeed = speed, currentSpeedY = speedY;
/**
 * Usable mouse area, and the border kept on each side, a tenth of each dimension.
 */
int sizeX, sizeY, sizeXedge, sizeYedge;
boolean forward = false, backward = false, left = false, right = false, up = false, down = false;
/**
 * Movement code from checkDirection: 0 is none, 1 to 4 are forward, backward, left and right, and
 * 5 to 8 are the diagonals.
 */
int dir = 0;
/**
 * Cleared when t is pressed and set when it is released, so holding t toggles only once.
 */
boolean allowToggleSize = true;
boolean largeSize = true;






/**
 * Computes the usable area and border, then derives the starting cursor from cam and lookat before
 * the first rotation.
 */
public void navSetup() {
	// depending on application, screen size may vary from specified width and/or height;
	// do not hard-code but use variables instead --> updated values will be assigned here
	sizeX = width;
	sizeY = height;
	checkScreenSize();
	sizeXedge = sizeX / 10;
	sizeYedge = sizeY / 10;
	deriveCursor();
	checkRotation();
}




public void checkScreenSize() {
	// limits the used area of the application window to mouseTerritory, defined in global variables
	if (sizeX >= mouseTerritory[0]) {
		sizeX = mouseTerritory[0];
	}
	if (sizeY >= mouseTerritory[1]) {
		sizeY = mouseTerritory[1];		
	}
}




public void deriveCursor() {
	// derives initial cursor position based on camera position and lookat position of vector
	// at every point in time, where viewpoint gets reset to a given camera reference, make sure to specify
	// default point for cursor by this function
	float dirX = lookat[0] - cam[0];
	float dirY = lookat[1] - cam[1];
	float dirZ = lookat[2] - cam[2];
	float magni = mag(dirX, dirY, dirZ);

	// Inverse of checkRotation: pitch is the asin of the vertical share, yaw the atan2 in the
	// horizontal plane. With an 800x600 window (borders 80 and 60), cam {10,-10,-90} and lookat at
	// the origin, pitch is asin(10/91.1) ≈ 0.11 and yaw atan2(90, -10) ≈ 1.68. That gives cursor x
	// ≈ 80 + 1.68/6.28*640 ≈ 251 and y ≈ 60 + (0.11+1.41)/2.83*480 ≈ 319.
	float unitVector = asin(dirY / magni);
	float angle = atan2(dirZ, dirX);

	float buffCurrentY = map(unitVector, -lookYangle/2, lookYangle/2, sizeYedge, sizeY - sizeYedge);
	float buffCurrentX = map(angle, 0, TWO_PI, sizeXedge, sizeX - sizeXedge);

	// atan2 returns -PI..PI, so a negative yaw maps left of the border and is wrapped into the
	// band by its width; an out-of-range pitch is clamped instead.
	if (buffCurrentX < sizeXedge) {
		buffCurrentX = sizeX - sizeXedge - (sizeXedge - buffCurrentX);
	}
	if (buffCurrentX > sizeX - sizeXedge) {
		buffCurrentX = buffCurrentX - (sizeX - sizeXedge) + sizeXedge;
	} //######## Check if these if-routines really work as they should...
	
	if (buffCurrentY < sizeYedge) {
		buffCurrentY = sizeYedge;
		println("lookat vector exceeds bounds of specified lookYangle: " + lookYangle);
		println("constraining lookat accordingly...");
	}
	if (buffCurrentY > sizeY - sizeYedge) {
		buffCurrentY = sizeY - sizeYedge;
		println("lookat vector exceeds bounds of specified lookYangle: " + lookYangle);
		println("constraining lookat accordingly...");
	}
	// Setting the drag, previous and eased positions equal keeps mouseEase from moving or wrapping
	// on the first frame.
	dragX = buffCurrentX;
	dragY = buffCurrentY;
	pdragX = buffCurrentX;
	pdragY = buffCurrentY;
	easeX = buffCurrentX;
	easeY = buffCurrentY;
}




public void keyPressed() {

	if (key == 'p') {
		setType = PRIMEFORM;
	}

	if (key == 'n') {
		setType = NORMALFORM;
	}

	// allowToggleSize stops key repeat from toggling again until t is released.
	if (key == 't' && allowToggleSize) {
		allowToggleSize = false;
		if (largeSize) {
			for (int i = 0; i < trichord.length; i++) {
				trichord[i].triSize = trichordSize/2.0f;
				trichord[i].triSize2 = trichordSize;
			}
			largeSize = false;
		} else {
			for (int i = 0; i < trichord.length; i++) {
				trichord[i].triSize = trichordSize;
				trichord[i].triSize2 = trichordSize/2.0f;
			}
			largeSize = true;
		}
	}




	// speed adjustment
	if (speedKey == 0) {			// toggle mode
		// Space swaps between normal and fast speed, horizontally and vertically each on its own.
		if (key == ' ') {
			if (currentSpeed == speed) {
				currentSpeed = fSpeed;
			} else {
				currentSpeed = speed;
			}
			if (currentSpeedY == speedY) {
				currentSpeedY = fSpeedY;
			} else {
				currentSpeedY = speedY;
			}
		}
	}
	if (speedKey == 1) {			// push mode
		if (key == CODED) {
			if (keyCode == SHIFT) {
				currentSpeed = fSpeed;
				currentSpeedY = fSpeedY;
			}
		}
	}


	// forward-backward-left-right movement: WASD keys
	if (up == false && down == false) {
		// Forward, backward and sideways keys are taken only while not moving vertically.
		if (key == 'w' || key == 'W') {
			forward = true;
		}
		if (key == 's' || key == 'S') {
			backward = true;
		}
		if (key == 'a' || key == 'A') {
			left = true;
		}
		if (key == 'd' || key == 'D') {
			right = true;
		}
	} 

	// left-right movement:  AD keys, up-down movement: RE keys
	if (dir == 0 || dir == 3 || dir == 4) {
		// A and D, and the vertical keys R and E, are also taken while standing still or strafing,
		// so vertical movement can combine with strafing but not with forward or backward motion.
		if (key == 'a' || key == 'A') {
			left = true;
		}
		if (key == 'd' || key == 'D') {
			right = true;
		}
		if (key == 'r' || key == 'R') {
			up = true;
		}
		if (key == 'e' || key == 'E') {
			down = true;
		}
	}

}





public void keyReleased() {

	if (key == 't') {
		allowToggleSize = true;
	}

	// speed fallback for push mode
	if (speedKey == 1) {
		if (key == CODED) {
			// In hold mode, releasing Shift returns to normal speed.
			if (keyCode == SHIFT) {
				currentSpeed = speed;
				currentSpeedY = speedY; 
			}
		}
	}

	// forward-backward-left-right movement
	if (up == false && down == false) {
		if (key == 'w' || key == 'W') {
			forward = false;
		}
		if (key == 's' || key == 'S') {
			backward = false;
		}
		if (key == 'a' || key == 'A') {
			left = false;
		}
		if (key == 'd' || key == 'D') {
			right = false;
		}
	} 

	// left-right & up-down movement
	if (dir == 0 || dir == 3 || dir == 4) {
		if (key == 'a' || key == 'A') {
			left = false;
		}
		if (key == 'd' || key == 'D') {
			right = false;
		}
		if (key == 'r' || key == 'R') {
			up = false;
		}
		if (key == 'e' || key == 'E') {
			down = false;
		}
	}

}





/**
 * Each frame, in order: update the cursor from the mouse, ease it, derive the movement code, move
 * the camera, then recompute lookat from the moved camera and apply both. checkRotation must
 * follow the moves because lookat is cam plus the view direction; the up vector (0, 1, 0) matches
 * Processing's downward y axis.
 */
public void navUpdate() {

	mouseTrack();
	mouseEase();
	checkDirection();
	
	// translate
	switch (dir) {
	case 1:
		translateForward();
		break;
	case 2:
		translateBackward();
		break;
	case 3:
		translateLeft();
		break;
	case 4:
		translateRight();
		break;
	case 5:
		translateForwardLeft();
		break;
	case 6:
		translateForwardRight();
		break;
	case 7:
		translateBackwardLeft();
		break;
	case 8:
		translateBackwardRight();
		break;
	}

	if (up) {
		translateUp();
	}
	if (down) {
		translateDown();
	}

	checkRotation();

	// update camera, based on new translation and (mX, mY) values
	camera(cam[0], cam[1], cam[2], lookat[0], lookat[1], lookat[2], 0, 1, 0);
}





/**
 * Acts only while the mouse is held. The horizontal target wraps from one border to the other so
 * the view can turn without limit, while the vertical target is clamped so pitch stays within
 * lookYangle. pdragX keeps the position before this move for wrap detection in mouseEase.
 */
public void mouseTrack() {
	if (mousePressed) {
		deltaX = (mouseX - pmouseX) * dragSpeed;
		deltaY = (mouseY - pmouseY) * dragSpeed;

		pdragX = dragX;
		dragX += deltaX;
		dragY += deltaY;
		// wrap dragX and clamp dragY to the usable area
		if (deltaX < 0 && dragX < sizeXedge) {
			dragX = sizeX - sizeXedge;
		}
		if (deltaX > 0 && dragX > sizeX - sizeXedge) {
			dragX = sizeXedge;
		}
		if (dragY < sizeYedge) {
			dragY = sizeYedge;
		}
		if (dragY > sizeY - sizeYedge) {
			dragY = sizeY - sizeYedge;
		}
	}
}





/**
 * When dragX has jumped across the band, easeX shifts by the band width, which equals a full turn
 * of yaw, so easing continues in the same direction instead of swinging back. Each axis then
 * closes the fraction easing of its remaining gap, stopping within one pixel: a gap of 100 with
 * easing 0.3 closes by 30, then 21, and so on.
 */
public void mouseEase() {
	// wander over left/right side of application window
	if (dragX < sizeXedge*2 && pdragX > sizeX - sizeXedge*2) {
		easeX -= sizeX - sizeXedge*2;
	}
	if (dragX > sizeX - sizeXedge*2 && pdragX < sizeXedge*2) {
		easeX += sizeX - sizeXedge*2;
	}
	// ease-in/ease-out
	float dx = dragX - easeX;
	if (abs(dx) > 1) { 
		easeX += dx * easing; 
	}
	float dy = dragY - easeY;
	if (abs(dy) > 1) { 
		easeY += dy * easing;
	}
}




/**
 * Diagonals take priority over single directions, and forward wins over backward when both are
 * held; dir selects the move in navUpdate and gates keys in keyPressed.
 */
public void checkDirection() {
		if (forward && left) {
			dir = 5;
		} else if (forward && right) {
			dir = 6;
		} else if (backward && left) {
			dir = 7;
		} else if (backward && right) {
			dir = 8;
		} else if (forward) {
			dir = 1;
		} else if (backward) {
			dir = 2;
		} else if (left) {
			dir = 3;
		} else if (right) {
			dir = 4;
		} else {
			dir = 0;
		}
}





/**
 * Maps the eased cursor to a yaw mX covering a full turn across the band and a pitch mY covering
 * lookYangle centred on zero, then places lookat one unit from cam in that direction. At the left
 * border and vertical centre, mX and mY are 0 and the view looks along +x.
 */
public void checkRotation() {

	mX = (easeX - sizeXedge) / (sizeX - 2*sizeXedge) * TWO_PI;
	mY = ((easeY - sizeYedge) / (sizeY - 2*sizeYedge)) * (lookYangle) - lookYangle/2;

	// calculate lookat-vector
	lookat[0] = cam[0] + cos(mX)*cos(mY);
	lookat[1] = cam[1] + sin(mY);
	lookat[2] = cam[2] + sin(mX)*cos(mY);
}




/**
 * Moves currentSpeed units along the full view direction, pitch included.
 */
public void translateForward() {
	cam[0] = cam[0] + cos(mX)*cos(mY) * currentSpeed;
	cam[1] = cam[1] + sin(mY) * currentSpeed;
	cam[2] = cam[2] + sin(mX)*cos(mY) * currentSpeed;
}




/**
 * Opposite of forward: yaw is turned by PI and the vertical part negated.
 */
public void translateBackward() {
	cam[0] = cam[0] + cos(mX - PI)*cos(mY) * currentSpeed;
	cam[1] = cam[1] + -sin(mY) * currentSpeed;
	cam[2] = cam[2] + sin(mX - PI)*cos(mY) * currentSpeed;
}




/**
 * Strafing stays horizontal: yaw is offset by a quarter turn, with no change in y.
 */
public void translateLeft() {
	cam[0] = cam[0] + cos(mX-HALF_PI) * currentSpeed;
	cam[2] = cam[2] + sin(mX-HALF_PI) * currentSpeed;
}





public void translateRight() {
	cam[0] = cam[0] + cos(mX+HALF_PI) * currentSpeed;
	cam[2] = cam[2] + sin(mX+HALF_PI) * currentSpeed;

}




/**
 * Forward diagonals keep the pitch term and offset yaw by an eighth turn.
 */
public void translateForwardLeft() {
	cam[0] = cam[0] + cos(mX - PI/4)*cos(mY) * currentSpeed;
	cam[1] = cam[1] + sin(mY) * currentSpeed;
	cam[2] = cam[2] + sin(mX - PI/4)*cos(mY) * currentSpeed;
}




public void translateForwardRight() {
	cam[0] = cam[0] + cos(mX+PI/4)*cos(mY) * currentSpeed;
	cam[1] = cam[1] + sin(mY) * currentSpeed;
	cam[2] = cam[2] + sin(mX+PI/4)*cos(mY) * currentSpeed;
}




/**
 * Backward diagonals offset yaw by three eighths of a turn and negate the vertical part.
 */
public void translateBackwardLeft() {
	cam[0] = cam[0] + cos(mX - PI*0.75f)*cos(mY) * currentSpeed;
	cam[1] = cam[1] + -sin(mY) * currentSpeed;
	cam[2] = cam[2] + sin(mX - PI*0.75f)*cos(mY) * currentSpeed;
}




public void translateBackwardRight() {
	cam[0] = cam[0] + cos(mX + PI*0.75f)*cos(mY) * currentSpeed;
	cam[1] = cam[1] + -sin(mY) * currentSpeed;
	cam[2] = cam[2] + sin(mX + PI*0.75f)*cos(mY) * currentSpeed;
}




/**
 * Processing's y axis points down, so moving up subtracts.
 */
public void translateUp() {
	cam[1] -= currentSpeedY;
}




public void translateDown() {
	cam[1] += currentSpeedY;
}








  /**
   * Starts the sketch as an application with a grey window background before setup runs.
   */
  static public void main(String args[]) {
    PApplet.main(new String[] { "--bgcolor=#c0c0c0", "TrichordSpace1_6_1i" });
  }
}
