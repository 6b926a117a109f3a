/*
 * Loads PNG sheets from the application's resources into MIDP Image objects and cuts each sheet
 * into fixed-size frames as a Sprite with a preset frame sequence that decides which cell shows at
 * each animation step. Every getter loads its sheet and builds its sprite on the first call, then
 * hands back the same object, so all callers share one sprite's position, visibility and current
 * frame. Several sprites draw from one sheet, such as the items sheets, the protection sheets and
 * the pearl sheets, and get that sheet through a shared image getter so it is loaded once. The
 * append helpers take a caller's LayerManager, position one or two of these sprites, make them
 * visible and add them behind the layers already there. A resource that cannot be read surfaces as
 * IOException from whichever call first needs it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

// Images and sprites are created lazily on first request and cached afterwards.
public final class GameSprites {
    /**
     * Stays null until getConImage or getConSprite first runs; nothing in this class clears it, so
     * once loaded the image lives as long as this object.
     */
    private Image conImage;
    private Sprite conSprite;
    /**
     * Nine steps: cell 0 for four steps, cell 1 for four, then one more 0. Every index must name
     * an existing 15x15 cell of ca-con.png, or setFrameSequence throws when the sprite is built.
     */
    public int[] conFrames = {0,0,0,0,1,1,1,1,0};
    
    private Image socImage;
    private Sprite socSprite;
    /**
     * Seventeen steps showing cells 0, 1, 3 and then 2, each held four steps, and a closing 0. The
     * 20x20 sheet therefore needs at least four cells.
     */
    public int[] socFrames = {0,0,0,0,1,1,1,1,3,3,3,3,2,2,2,2,0};
    
    private Image nguImage;
    private Sprite nguSprite;
    /**
     * Sixteen steps: cells 0 and 1 held four steps each, cell 2 held three, cell 3 held four, and
     * a final 0.
     */
    public int[] nguFrames = {0,0,0,0,1,1,1,1,2,2,2,3,3,3,3,0};
    
    private Image hongNhoImage;
    private Sprite hongNhoSprite;
    /**
     * Thirty-two steps. Cell 3 appears in two runs, before and after cell 2. The highest index is
     * 6, so ca-hong-nho.png must hold at least seven 18x18 cells.
     */
    private int[] hongNhoFrames = {0,0,0,0,1,1,1,1,3,3,3,3,2,2,2,2,3,3,3,3,4,4,4,4,5,5,5,5,6,6,6,6};
    
    private Image hongTbImage;
    private Sprite hongTbSprite;
    /**
     * Thirty-one steps. The first run of cell 3 lasts three steps, not four, which makes the loop
     * one step shorter than hongNhoFrames.
     */
    private int[] hongTbFrames = {0,0,0,0,1,1,1,1,3,3,3,2,2,2,2,3,3,3,3,4,4,4,4,5,5,5,5,6,6,6,6};
    
    private Image hongToImage;
    private Sprite hongToSprite;
    /**
     * Same 32-step pattern as hongNhoFrames, applied to 37x37 cells, so that sheet also needs at
     * least seven cells.
     */
    private int[] hongToFrames = {0,0,0,0,1,1,1,1,3,3,3,3,2,2,2,2,3,3,3,3,4,4,4,4,5,5,5,5,6,6,6,6};
    
    private Image lanImage;
    private Sprite lanSprite;
    /**
     * Five entries, all cell 0. Advancing the sprite changes the step index but never the picture.
     */
    private int[] lanFrames = {0,0,0,0,0};
    
    private Image lanSocImage;
    private Sprite lanSocSprite;
    /**
     * Twelve steps through cells 0, 1 and 2, each held four steps.
     */
    private int[] lanSocFrames = {0,0,0,0,1,1,1,1,2,2,2,2};
    
    /**
     * Exposed only as an Image through getCaMapImage. No Sprite is built from it, so callers draw
     * or slice it themselves.
     */
    private Image caMapImage;
    
    private Image nen2Image;
    private Sprite nen2Sprite;
    private int[] nen2Frames = {0,0,0,0,0};
    
    private Image ngocTraiBongNhoImage;
    private Sprite ngocTraiBongNhoSprite;
    private int[] ngocTraiBongNhoFrames = {0,0,0,0,0};
    
    private Image pearlStarImage;
    private Sprite pearlStarSprite;
    /**
     * Ten steps: cell 1 for four steps, cell 0 for two, then cell 1 for four more. The 0 shows
     * briefly in the middle of each loop.
     */
    private int[] pearlStarFrames = {1,1,1,1,0,0,1,1,1,1}; 
    
    public int[] quadFramesA = {0,0,0,0,1,1,1,1,3,3,3,3,2,2,2,2,0};
    
    private Sprite pearlStarAltSprite;
    /**
     * Holds cell 2 of the same pearl sheet for all five steps, so trai+saobien.png must have at
     * least three 20x20 cells.
     */
    private int[] pearlStarAltFrames = {2,2,2,2,2};
    
    public int[] quadFramesB = {0,0,0,0,1,1,1,1,2,2,2,2,3,3,3,3};
    
    private Sprite ngocTraiBongNhoAltSprite;
    /**
     * Public, but it is the sequence given to the private sprite that appendNgocTraiAndNen2
     * places. It holds cell 1 for all five steps.
     */
    public int[] ngocTraiBongNhoAltFrames = {1,1,1,1,1};
    
    private Sprite ngocTraiBongNhoVariantSprite;
    /**
     * Uses cells 3 and 4 of ngoctrai+bongnho.png, so that sheet needs at least five 20x20 cells
     * for this variant to be built.
     */
    private int[] ngocTraiBongNhoVariantFrames = {3,3,3,3,4,4,4,4};
    
    private Image suaImage;
    private Sprite suaSprite;
    /**
     * Nine steps through cells 0, 1 and 2, each held three steps, on 20 by 40 cells.
     */
    private int[] suaFrames = {0,0,0,1,1,1,2,2,2};
    
    /**
     * One sheet shared by baoVeSpriteA and baoVeSpriteB. It is loaded once by whichever of them is
     * requested first.
     */
    private Image baoVeImage;
    
    /**
     * One sheet backs six single-cell sprites. A shows cell 5, B cell 4, C cell 3, D cell 8, E
     * cell 7 and F cell 6, so items.png must hold at least nine 20x20 cells.
     */
    private Image itemsImage;
    private Sprite itemsSpriteB;
    private int[] itemsFramesB = {4};
    private Sprite itemsSpriteA;
    public int[] itemsFramesA = {5};
    private Sprite itemsSpriteC;
    private int[] itemsFramesC = {3};
 
    private Sprite caDocSprite;
    /**
     * Eight steps alternating cells 0 and 1, four steps each, on the 15 by 7 cells of ca-doc.png.
     */
    private int[] caDocFrames = {0,0,0,0,1,1,1,1};
    
    private Sprite map4Sprite;
    private int[] map4Frames = {0};
    
    private Image caDocImage;
    
    private Image map4Image;
    
    private Image trungDocImage;
    private Sprite trungDocSprite;
    private int[] trungDocFrames = {0};
    
    private Sprite baoVeSpriteA;
    /**
     * Sprite A uses cells 0 and 1 of bao-ve.png. It is held four steps each, with a closing 0.
     */
    private int[] baoVeFramesA = {0,0,0,0,1,1,1,1,0};
    
    private Sprite baoVeSpriteB;
    /**
     * Sprite B uses cells 2, 3 and 4 of the same sheet, three steps each, so bao-ve.png needs at
     * least five 20x20 cells.
     */
    private int[] baoVeFramesB = {2,2,2,3,3,3,4,4,4};
    
    private Image caMap2Image;
    
    private Image ngu2Image;
    private Sprite ngu2Sprite;
    public int[] ngu2Frames = {0,0,0,0,1,1,1,1,3,3,3,3,2,2,2,2,0};
    
    public int[] sixFramesA = {0,0,0,0,1,1,1,1,2,2,2,2,3,3,3,3,4,4,4,4,5,5,5,5};
    
    private Image calv2TrungBinhImage;
    private Sprite calv2TrungBinhSprite;
    /**
     * Thirty-two steps: the first sixteen cycle cells 0 to 3, four steps each, and the last
     * sixteen hold cell 0. The sprite rests on its first cell for half of every loop.
     */
    private int[] calv2TrungBinhFrames = {0,0,0,0,1,1,1,1,2,2,2,2,3,3,3,3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    
    private Image calv2NhoImage;
    private Sprite calv2NhoSprite;
    /**
     * Matches calv2NhoFramesB except at step 17, counting from 0, where it shows cell 1 instead of
     * 0. Both sequences run on the same calv2nho.png sheet.
     */
    private int[] calv2NhoFrames = {0,0,0,0,1,1,1,1,2,2,2,2,3,3,3,3,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    
    private Image calv2LonImage;
    private Sprite calv2LonSprite;
    /**
     * Same 32-step pattern as calv2TrungBinhFrames, applied to 37x37 cells.
     */
    private int[] calv2LonFrames = {0,0,0,0,1,1,1,1,2,2,2,2,3,3,3,3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    
    private Sprite itemsSpriteD;
    /**
     * D, E and F show cells 8, 7 and 6 of items.png and follow the same sharing as sprites A to C.
     */
    private int[] itemsFramesD = {8};
    private Sprite itemsSpriteE;
    private int[] itemsFramesE = {7};
    private Sprite itemsSpriteF;
    private int[] itemsFramesF = {6};
    
    private Image chumImage;
    private Sprite chumSprite;
    private int[] chumFrames = {0};
    
    private Image growthImage;
    private Sprite growthSprite;
    /**
     * A single 93 by 5 cell. The sprite only ever shows cell 0.
     */
    private int[] growthFrames = {0};
    
    private Image nenImage;
    private Sprite nenSprite;
    private int[] nenFrames = {0,0,0,0,0};
    
    private Image noImage;
    private Sprite noSprite;
    /**
     * Plays cells 3, 2, 1 and 0 in that order and then holds 0 for one more step. no.png therefore
     * needs at least four 24x24 cells.
     */
    private int[] noFrames = {3,2,1,0,0};

    private Sprite caCon180Sprite;
    /**
     * Same nine-step pattern as conFrames, but used on 10x10 cells.
     */
    public int[] caCon180Frames = {0,0,0,0,1,1,1,1,0};
    private Image caCon180Image;
    
    private Sprite caDoc180Sprite;
    private int[] caDoc180Frames = {0,0,0,0,1,1,1,1};
    private Image caDoc180Image;
    
    private Sprite hongNho180Sprite;
    /**
     * Same 32 steps as hongNhoFrames on 12x12 cells, so cahongnho180.png needs at least seven
     * cells.
     */
    private int[] hongNho180Frames = {0,0,0,0,1,1,1,1,3,3,3,3,2,2,2,2,3,3,3,3,4,4,4,4,5,5,5,5,6,6,6,6};
    private Image hongNho180Image;
    
    private Sprite calv2Nho180Sprite;
    /**
     * Unlike the other 32-step sequences, this one shows cell 3 at step 9 and cell 1 at steps 25,
     * 26 and 31, counting from 0. All other steps from 16 on show cell 0.
     */
    private int[] calv2Nho180Frames = {0,0,0,0,1,1,1,1,2,3,2,2,3,3,3,3,0,0,0,0,0,0,0,0,0,1,1,0,0,0,0,1};
    private Image calv2Nho180Image;
    
    private Sprite caLon180Sprite;
    /**
     * Sixteen steps cycling cells 0 to 3, four steps each, with no closing 0.
     */
    public int[] caLon180Frames = {0,0,0,0,1,1,1,1,2,2,2,2,3,3,3,3};
    private Image caLon180Image;
    
    private Sprite caTrungBinh180Sprite;
    public int[] caTrungBinh180Frames = {0,0,0,0,1,1,1,1,3,3,3,3,2,2,2,2,0};
    private Image caTrungBinh180Image;
    
    private Sprite trungDoc180Sprite;
    private int[] trungDoc180Frames = {0};
    private Image trungDoc180Image;
    
    private Sprite vongBaoVe180SpriteA;
    /**
     * Same cell usage as baoVeFramesA and baoVeFramesB, applied to the 14x14 cells of
     * vongbaove180.png.
     */
    private int[] vongBaoVe180FramesA = {0,0,0,0,1,1,1,1,0};
    private Image vongBaoVe180Image;
    
    private Sprite vongBaoVe180SpriteB;
    private int[] vongBaoVe180FramesB = {2,2,2,3,3,3,4,4,4};
    
    private Sprite thanhScore180Sprite;
    private int[] thanhScore180Frames = {0};
    private Image thanhScore180Image;
    
    private Sprite sua180Sprite;
    private int[] sua180Frames = {0,0,0,1,1,1,2,2,2};
    private Image sua180Image;
    
    public int[] frameOneSequence = {1};
    
    private Image ngocTraiBongNho180Image;
    private Sprite ngocTraiBongNho180SpriteA;
    private Sprite ngocTraiBongNho180SpriteB;
    private int[] ngocTraiBongNho180FramesA = {0};
    private int[] ngocTraiBongNho180FramesB = {3,3,3,3,4,4,4,4};
    
    /**
     * Shared by eight sprites, A through H. The highest index used is 8, in sprite D, so
     * items180.png needs at least nine 14x14 cells.
     */
    private Image items180Image;
    private Sprite items180SpriteA;
    private int[] items180FramesA = {7};
    private Sprite items180SpriteB;
    private int[] items180FramesB = {4};
    private Sprite items180SpriteC;
    private int[] items180FramesC = {6};
    private Sprite items180SpriteD;
    /**
     * Sequences D to G repeat a single cell five times, so each of those sprites keeps one fixed
     * picture however often it is advanced.
     */
    private int[] items180FramesD = {8,8,8,8,8};
    private Sprite items180SpriteE;
    private int[] items180FramesE = {5,5,5,5,5};
    private Sprite items180SpriteF;
    private int[] items180FramesF = {2,2,2,2,2};
    private Sprite items180SpriteG;
    private int[] items180FramesG = {3,3,3,3,3};
    private Sprite items180SpriteH;
    /**
     * Same ten-step pattern as pearlStarFrames, here on the 14x14 items180 sheet.
     */
    private int[] items180FramesH = {1,1,1,1,0,0,1,1,1,1};
    
    private Image bongBong180Image;
    private Sprite bongBong180Sprite;
    public int[] bongBong180Frames = {0,0,0,0,0};
    
    private Image chut180Image;
    private Sprite chut180Sprite;
    private int[] chut180Frames = {0};
    
    private Image oneUp180Image;
    private Sprite oneUp180Sprite;
    private int[] oneUp180Frames = {0};
    
    private Sprite caVang180Sprite;
    private int[] caVang180Frames = {0,0,0,1,1,1,2,2,2};
    private Image caVang180Image;
    
    private Sprite nen1128Sprite;
    /**
     * All six nen background sequences hold cell 0 for five steps. Each sheet needs only one cell
     * of its stated size.
     */
    private int[] nen1128Frames = {0,0,0,0,0};
    private Image nen1128Image;
    
    private Sprite nen2128Sprite;
    private int[] nen2128Frames = {0,0,0,0,0};
    private Image nen2128Image;
    
    private Sprite nen3128Sprite;
    private int[] nen3128Frames = {0,0,0,0,0};
    private Image nen3128Image;
    
    private Sprite nen1180Sprite;
    private int[] nen1180Frames = {0,0,0,0,0};
    private Image nen1180Image;
    
    private Sprite nen2180Sprite;
    private int[] nen2180Frames = {0,0,0,0,0};
    private Image nen2180Image;
    
    private Sprite nen3180Sprite;
    private int[] nen3180Frames = {0,0,0,0,0};
    private Image nen3180Image;
    
    private Image caMap180Image;
    
    public int[] quadFramesC = {0,0,0,0,1,1,1,1,2,2,2,2,3,3,3,3};
    
    private Image bongBongImage;
    private Sprite bongBongSprite;
    public int[] bongBongFrames = {0};
    
    private Image caMap2180Image;
    
    private Sprite hongNhoSpriteB;
    /**
     * Differs from hongNhoFrames at step 7, which shows cell 2 instead of 1, and at step 11, which
     * shows cell 4 instead of 3. Both sequences use the same loaded sheet.
     */
    private int[] hongNhoFramesB = {0,0,0,0,1,1,1,2,3,3,3,4,2,2,2,2,3,3,3,3,4,4,4,4,5,5,5,5,6,6,6,6};
    
    private Sprite hongTbSpriteB;
    /**
     * Thirty-two steps, one more than hongTbFrames, because cell 3 is held four steps in its first
     * run. Step 25 shows cell 6 inside the run of 5s.
     */
    private int[] hongTbFramesB = {0,0,0,0,1,1,1,1,3,3,3,3,2,2,2,2,3,3,3,3,4,4,4,4,5,6,5,5,6,6,6,6};
    
    private Sprite calv2NhoSpriteB;
    /**
     * Cycles cells 0 to 3 and then holds cell 0 for sixteen steps, on the shared calv2nho.png
     * sheet.
     */
    private int[] calv2NhoFramesB = {0,0,0,0,1,1,1,1,2,2,2,2,3,3,3,3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    
    public int[] sixFramesB = {0,0,0,0,1,1,1,1,2,2,2,2,3,3,3,3,4,4,4,4,5,5,5,5};
    
    private Image ngu2180Image;
    
    private Sprite calv2TrungBinh2Sprite;
    /**
     * Same 32-step pattern as calv2TrungBinhFrames, but applied to 20x20 cells of a separate
     * sheet.
     */
    private int[] calv2TrungBinh2Frames = {0,0,0,0,1,1,1,1,2,2,2,2,3,3,3,3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    private Image calv2TrungBinh2Image;
    
    /**
     * Loads nothing. Each resource is read only when its getter first runs, so constructing this
     * object cannot throw IOException.
     */
    public GameSprites() {
    }
    
    public Image getConImage() throws IOException {
        // If createImage throws, the field stays null and the IOException reaches the caller. The
        // next call tries the load again.
        if (conImage == null) {
            conImage = Image.createImage("/ca-con.png");
        }
        return conImage;
    }
    
    public Sprite getConSprite() throws IOException {
        if (conSprite == null) {
            // Loading through the getter means this sprite and any caller of getConImage hold one
            // and the same Image.
            Image img = getConImage();
            // The sheet is split into 15x15 cells numbered left to right, then top to bottom. The
            // constructor rejects a sheet whose width or height is not a multiple of 15.
            conSprite = new Sprite(img, 15, 15);
            // Setting the sequence also puts the sprite on its first step. If the sequence names a
            // cell the sheet lacks, the call throws, and conSprite keeps the unconfigured sprite
            // already assigned.
            conSprite.setFrameSequence(conFrames);
        }
        return conSprite;
    }
    
    public Image getSocImage() throws IOException {
        if (socImage == null) {
            socImage = Image.createImage("/ca'-soc.png");
        }
        return socImage;
    }
    
    public Sprite getSocSprite() throws IOException {
        if (socSprite == null) {
            Image img = getSocImage();
            // Twenty by 20 cells. socFrames needs cells 0 to 3 from this sheet.
            socSprite = new Sprite(img, 20, 20);
            socSprite.setFrameSequence(socFrames);
        }
        return socSprite;
    }
    
    public Image getNguImage() throws IOException {
        if (nguImage == null) {
            nguImage = Image.createImage("/ca-ngu`.png");
        }
        return nguImage;
    }
    
    public Sprite getNguSprite() throws IOException {
        if (nguSprite == null) {
            Image img = getNguImage();
            // Thirty by 30 cells. nguFrames reaches cell 3, so the sheet needs four cells.
            nguSprite = new Sprite(img, 30, 30);
            nguSprite.setFrameSequence(nguFrames);
        }
        return nguSprite;
    }
    
    /**
     * Private, and shared by getHongNhoSprite and getHongNhoSpriteB, so both sprites draw from one
     * loaded sheet.
     */
    private Image getHongNhoImage() throws IOException {
        if (hongNhoImage == null) {
            hongNhoImage = Image.createImage("/ca-hong-nho.png");
        }
        return hongNhoImage;
    }
    
    public Sprite getHongNhoSprite() throws IOException {
        if (hongNhoSprite == null) {
            Image img = getHongNhoImage();
            // Both sprites on this sheet use 18x18 cells, so the cell indices in their sequences
            // refer to the same pictures.
            hongNhoSprite = new Sprite(img, 18, 18);
            hongNhoSprite.setFrameSequence(hongNhoFrames);
        }
        return hongNhoSprite;
    }
    
    /**
     * Shared by getHongTbSprite and getHongTbSpriteB in the same way. Both cut the sheet into
     * 23x23 cells.
     */
    private Image getHongTbImage() throws IOException {
        if (hongTbImage == null) {
            hongTbImage = Image.createImage("/ca-hong--TB.png");
        }
        return hongTbImage;
    }
    
    public Sprite getHongTbSprite() throws IOException {
        if (hongTbSprite == null) {
            Image img = getHongTbImage();
            hongTbSprite = new Sprite(img, 23, 23);
            hongTbSprite.setFrameSequence(hongTbFrames);
        }
        return hongTbSprite;
    }
    
    public Sprite getHongToSprite() throws IOException {
        if (hongToSprite == null) {
            // The image is loaded inline with no separate getter, so hongToImage can be reached
            // only through this sprite.
            if (hongToImage == null) {
                hongToImage = Image.createImage("/ca'-hong--to.png");
            }
            // At 37x37 the sheet's width and height must both be multiples of 37.
            hongToSprite = new Sprite(hongToImage, 37, 37);
            hongToSprite.setFrameSequence(hongToFrames);
        }
        return hongToSprite;
    }
    
    public Sprite getLanSprite() throws IOException {
        if (lanSprite == null) {
            if (lanImage == null) {
                lanImage = Image.createImage("/lan`.png");
            }
            // The cells here are not square, 26 wide and 27 tall. The sheet's width must be a
            // multiple of 26 and its height a multiple of 27.
            lanSprite = new Sprite(lanImage, 26, 27);
            lanSprite.setFrameSequence(lanFrames);
        }
        return lanSprite;
    }
    
    public Sprite getLanSocSprite() throws IOException {
        if (lanSocSprite == null) {
            if (lanSocImage == null) {
                lanSocImage = Image.createImage("/ca'-lan`.png");
            }
            lanSocSprite = new Sprite(lanSocImage, 16, 16);
            lanSocSprite.setFrameSequence(lanSocFrames);
        }
        return lanSocSprite;
    }
    
    public Image getCaMapImage() throws IOException {
        if (caMapImage == null) {
            caMapImage = Image.createImage("/ca-map.png");
        }
        return caMapImage;
    }
    
    public Sprite getNen2Sprite() throws IOException {
        if (nen2Sprite == null) {
            if (nen2Image == null) {
                nen2Image = Image.createImage("/nen2.png");
            }
            // Only cell 0 is ever shown, so a sheet of exactly 240 by 320 is enough.
            nen2Sprite = new Sprite(nen2Image, 240, 320);
            nen2Sprite.setFrameSequence(nen2Frames);
        }
        return nen2Sprite;
    }
    
    /**
     * LayerManager.append puts each layer behind everything already added. The pearl sprite,
     * appended first, is therefore drawn over the nen2 background. A layer that is already in the
     * manager is removed and appended again, so repeated calls move both to the back instead of
     * adding copies.
     */
    public void appendNgocTraiAndNen2(LayerManager layerManager) throws IOException {
        // Each getter call returns the same cached sprite, so these three calls all act on one
        // object placed at (101, 8) in the manager's coordinates.
        getNgocTraiBongNhoAltSprite().setPosition(101, 8);
        // The sprite is shared through the cache, so it is made visible here in case some other
        // caller hid it.
        getNgocTraiBongNhoAltSprite().setVisible(true);
        layerManager.append(getNgocTraiBongNhoAltSprite());
        
        // If nen2.png fails to load at this point, the pearl sprite has already been appended and
        // stays in the manager.
        getNen2Sprite().setPosition(0, 0);
        getNen2Sprite().setVisible(true);
        layerManager.append(getNen2Sprite());
    }
    
    public Image getBongBongImage() throws IOException {
        if (bongBongImage == null) {
            bongBongImage = Image.createImage("/bong-bong.png");
        }
        return bongBongImage;
    }
    
    public Sprite getBongBongSprite() throws IOException {
        if (bongBongSprite == null) {
            Image img = getBongBongImage();
            // Twenty by 20 cells. bongBongFrames is public, and this sprite shows cell 0.
            bongBongSprite = new Sprite(img, 20, 20);
            bongBongSprite.setFrameSequence(bongBongFrames);
        }
        return bongBongSprite;
    }
    
    /**
     * Private, and shared by getPearlStarSprite and getPearlStarAltSprite. Both cut the sheet into
     * 20x20 cells.
     */
    private Image getPearlStarImage() throws IOException {
        if (pearlStarImage == null) {
            pearlStarImage = Image.createImage("/trai+saobien.png");
        }
        return pearlStarImage;
    }
    
    public Sprite getPearlStarSprite() throws IOException {
        if (pearlStarSprite == null) {
            Image img = getPearlStarImage();
            pearlStarSprite = new Sprite(img, 20, 20);
            pearlStarSprite.setFrameSequence(pearlStarFrames);
        }
        return pearlStarSprite;
    }
    
    /**
     * Public, and also the common sheet for three sprites: the plain sprite, the private alt
     * sprite and the variant sprite.
     */
    public Image getNgocTraiBongNhoImage() throws IOException {
        if (ngocTraiBongNhoImage == null) {
            ngocTraiBongNhoImage = Image.createImage("/ngoctrai+bongnho.png");
        }
        return ngocTraiBongNhoImage;
    }
    
    public Sprite getNgocTraiBongNhoSprite() throws IOException {
        if (ngocTraiBongNhoSprite == null) {
            Image img = getNgocTraiBongNhoImage();
            ngocTraiBongNhoSprite = new Sprite(img, 20, 20);
            ngocTraiBongNhoSprite.setFrameSequence(ngocTraiBongNhoFrames);
        }
        return ngocTraiBongNhoSprite;
    }
    
    public Sprite getPearlStarAltSprite() throws IOException {
        if (pearlStarAltSprite == null) {
            Image img = getPearlStarImage();
            // This is a separate Sprite object on the same Image as getPearlStarSprite, with its
            // own position and current frame. Its sequence fixes it on cell 2.
            pearlStarAltSprite = new Sprite(img, 20, 20);
            pearlStarAltSprite.setFrameSequence(pearlStarAltFrames);
        }
        return pearlStarAltSprite;
    }
    
    /**
     * Private; within this class it is reached only through appendNgocTraiAndNen2.
     */
    private Sprite getNgocTraiBongNhoAltSprite() throws IOException {
        if (ngocTraiBongNhoAltSprite == null) {
            Image img = getNgocTraiBongNhoImage();
            ngocTraiBongNhoAltSprite = new Sprite(img, 20, 20);
            ngocTraiBongNhoAltSprite.setFrameSequence(ngocTraiBongNhoAltFrames);
        }
        return ngocTraiBongNhoAltSprite;
    }
    
    public Sprite getNgocTraiBongNhoVariantSprite() throws IOException {
        if (ngocTraiBongNhoVariantSprite == null) {
            Image img = getNgocTraiBongNhoImage();
            // Steps between cells 3 and 4, four steps each. It shares the sheet with the two other
            // sprites built on ngocTraiBongNhoImage.
            ngocTraiBongNhoVariantSprite = new Sprite(img, 20, 20);
            ngocTraiBongNhoVariantSprite.setFrameSequence(ngocTraiBongNhoVariantFrames);
        }
        return ngocTraiBongNhoVariantSprite;
    }
    
    public Sprite getSuaSprite() throws IOException {
        if (suaSprite == null) {
            if (suaImage == null) {
                suaImage = Image.createImage("/sua.png");
            }
            // Twenty by 40 cells, so the sheet's height must be a multiple of 40.
            suaSprite = new Sprite(suaImage, 20, 40);
            suaSprite.setFrameSequence(suaFrames);
        }
        return suaSprite;
    }
    
    private Image getBaoVeImage() throws IOException {
        if (baoVeImage == null) {
            baoVeImage = Image.createImage("/bao-ve.png");
        }
        return baoVeImage;
    }
    
    /**
     * Private. Every items sprite, A to F, takes its pixels from this one image.
     */
    private Image getItemsImage() throws IOException {
        if (itemsImage == null) {
            itemsImage = Image.createImage("/items.png");
        }
        return itemsImage;
    }
    
    public Sprite getItemsSpriteA() throws IOException {
        if (itemsSpriteA == null) {
            // Each items sprite is its own Sprite with its own position, so several can be on show
            // at once while the sheet is loaded only once.
            itemsSpriteA = new Sprite(getItemsImage(), 20, 20);
            itemsSpriteA.setFrameSequence(itemsFramesA);
        }
        return itemsSpriteA;
    }
    
    public Sprite getItemsSpriteB() throws IOException {
        if (itemsSpriteB == null) {
            itemsSpriteB = new Sprite(getItemsImage(), 20, 20);
            itemsSpriteB.setFrameSequence(itemsFramesB);
        }
        return itemsSpriteB;
    }
    
    public Sprite getItemsSpriteC() throws IOException {
        if (itemsSpriteC == null) {
            itemsSpriteC = new Sprite(getItemsImage(), 20, 20);
            itemsSpriteC.setFrameSequence(itemsFramesC);
        }
        return itemsSpriteC;
    }
    
    public Sprite getCaDocSprite() throws IOException {
        if (caDocSprite == null) {
            if (caDocImage == null) {
                caDocImage = Image.createImage("/ca-doc.png");
            }
            // Fifteen by 7 cells. caDocFrames uses cells 0 and 1.
            caDocSprite = new Sprite(caDocImage, 15, 7);
            caDocSprite.setFrameSequence(caDocFrames);
        }
        return caDocSprite;
    }
    
    /**
     * Private; it is placed only through appendMap4Layer.
     */
    private Sprite getMap4Sprite() throws IOException {
        if (map4Sprite == null) {
            if (map4Image == null) {
                map4Image = Image.createImage("/map-4.png");
            }
            map4Sprite = new Sprite(map4Image, 240, 320);
            map4Sprite.setFrameSequence(map4Frames);
        }
        return map4Sprite;
    }
    
    /**
     * Appends the 240 by 320 map4 layer at the origin, behind every layer already in the manager.
     * If that layer is already present, it is moved to the back.
     */
    public void appendMap4Layer(LayerManager layerManager) throws IOException {
        getMap4Sprite().setPosition(0, 0);
        getMap4Sprite().setVisible(true);
        layerManager.append(getMap4Sprite());
    }
    
    public Sprite getTrungDocSprite() throws IOException {
        if (trungDocSprite == null) {
            if (trungDocImage == null) {
                trungDocImage = Image.createImage("/trung-doc.png");
            }
            // A single 20x20 cell, always cell 0.
            trungDocSprite = new Sprite(trungDocImage, 20, 20);
            trungDocSprite.setFrameSequence(trungDocFrames);
        }
        return trungDocSprite;
    }
    
    public Sprite getBaoVeSpriteA() throws IOException {
        if (baoVeSpriteA == null) {
            // Sprite A and sprite B share bao-ve.png but keep separate positions and frames.
            baoVeSpriteA = new Sprite(getBaoVeImage(), 20, 20);
            baoVeSpriteA.setFrameSequence(baoVeFramesA);
        }
        return baoVeSpriteA;
    }
    
    public Sprite getBaoVeSpriteB() throws IOException {
        if (baoVeSpriteB == null) {
            baoVeSpriteB = new Sprite(getBaoVeImage(), 20, 20);
            baoVeSpriteB.setFrameSequence(baoVeFramesB);
        }
        return baoVeSpriteB;
    }
    
    public Image getCaMap2Image() throws IOException {
        if (caMap2Image == null) {
            caMap2Image = Image.createImage("/ca-map2.png");
        }
        return caMap2Image;
    }
    
    public Image getNgu2Image() throws IOException {
        if (ngu2Image == null) {
            ngu2Image = Image.createImage("/ca-ngu-2.png");
        }
        return ngu2Image;
    }
    
    /**
     * Twenty-three by 23 cells, using cells 0 to 3 of calv2trungbinh.png.
     */
    public Sprite getCalv2TrungBinhSprite() throws IOException {
        if (calv2TrungBinhSprite == null) {
            if (calv2TrungBinhImage == null) {
                calv2TrungBinhImage = Image.createImage("/calv2trungbinh.png");
            }
            calv2TrungBinhSprite = new Sprite(calv2TrungBinhImage, 23, 23);
            calv2TrungBinhSprite.setFrameSequence(calv2TrungBinhFrames);
        }
        return calv2TrungBinhSprite;
    }
    
    /**
     * Private, and shared by getCalv2NhoSprite and getCalv2NhoSpriteB, which both cut it into
     * 30x30 cells.
     */
    private Image getCalv2NhoImage() throws IOException {
        if (calv2NhoImage == null) {
            calv2NhoImage = Image.createImage("/calv2nho.png");
        }
        return calv2NhoImage;
    }
    
    public Sprite getCalv2NhoSprite() throws IOException {
        if (calv2NhoSprite == null) {
            Image img = getCalv2NhoImage();
            calv2NhoSprite = new Sprite(img, 30, 30);
            calv2NhoSprite.setFrameSequence(calv2NhoFrames);
        }
        return calv2NhoSprite;
    }
    
    public Sprite getCalv2LonSprite() throws IOException {
        if (calv2LonSprite == null) {
            if (calv2LonImage == null) {
                calv2LonImage = Image.createImage("/calv2lon.png");
            }
            // Thirty-seven by 37 cells, with cells 0 to 3 in use.
            calv2LonSprite = new Sprite(calv2LonImage, 37, 37);
            calv2LonSprite.setFrameSequence(calv2LonFrames);
        }
        return calv2LonSprite;
    }
    
    public Sprite getItemsSpriteD() throws IOException {
        if (itemsSpriteD == null) {
            // Follows the same pattern as sprites A to C on items.png, with its own single-cell
            // sequence.
            itemsSpriteD = new Sprite(getItemsImage(), 20, 20);
            itemsSpriteD.setFrameSequence(itemsFramesD);
        }
        return itemsSpriteD;
    }
    
    public Sprite getItemsSpriteE() throws IOException {
        if (itemsSpriteE == null) {
            itemsSpriteE = new Sprite(getItemsImage(), 20, 20);
            itemsSpriteE.setFrameSequence(itemsFramesE);
        }
        return itemsSpriteE;
    }
    
    public Sprite getItemsSpriteF() throws IOException {
        if (itemsSpriteF == null) {
            itemsSpriteF = new Sprite(getItemsImage(), 20, 20);
            itemsSpriteF.setFrameSequence(itemsFramesF);
        }
        return itemsSpriteF;
    }
    
    public Sprite getChumSprite() throws IOException {
        if (chumSprite == null) {
            if (chumImage == null) {
                chumImage = Image.createImage("/chum.png");
            }
            // Thirty-five by 20 cells, showing only cell 0.
            chumSprite = new Sprite(chumImage, 35, 20);
            chumSprite.setFrameSequence(chumFrames);
        }
        return chumSprite;
    }
    
    public Sprite getGrowthSprite() throws IOException {
        if (growthSprite == null) {
            if (growthImage == null) {
                growthImage = Image.createImage("/growth.png");
            }
            // A single cell 93 wide and 5 tall.
            growthSprite = new Sprite(growthImage, 93, 5);
            growthSprite.setFrameSequence(growthFrames);
        }
        return growthSprite;
    }
    
    public Sprite getNenSprite() throws IOException {
        if (nenSprite == null) {
            if (nenImage == null) {
                nenImage = Image.createImage("/nen.png");
            }
            // Same 240 by 320 cell size as nen2 and map4, with only cell 0 shown.
            nenSprite = new Sprite(nenImage, 240, 320);
            nenSprite.setFrameSequence(nenFrames);
        }
        return nenSprite;
    }
    
    public Sprite getNoSprite() throws IOException {
        if (noSprite == null) {
            if (noImage == null) {
                noImage = Image.createImage("/no.png");
            }
            // Twenty-four by 24 cells, played in the reverse order set by noFrames.
            noSprite = new Sprite(noImage, 24, 24);
            noSprite.setFrameSequence(noFrames);
        }
        return noSprite;
    }
    
    public Sprite getCaDoc180Sprite() throws IOException {
        if (caDoc180Sprite == null) {
            if (caDoc180Image == null) {
                caDoc180Image = Image.createImage("/ca-doc-180.png");
            }
            // Ten by 5 cells. caDoc180Frames alternates cells 0 and 1.
            caDoc180Sprite = new Sprite(caDoc180Image, 10, 5);
            caDoc180Sprite.setFrameSequence(caDoc180Frames);
        }
        return caDoc180Sprite;
    }
    
    public Image getCaCon180Image() throws IOException {
        if (caCon180Image == null) {
            caCon180Image = Image.createImage("/ca-con-180.png");
        }
        return caCon180Image;
    }
    
    public Sprite getCaCon180Sprite() throws IOException {
        if (caCon180Sprite == null) {
            Image img = getCaCon180Image();
            // Ten by 10 cells. The sprite shares its Image with callers of getCaCon180Image.
            caCon180Sprite = new Sprite(img, 10, 10);
            caCon180Sprite.setFrameSequence(caCon180Frames);
        }
        return caCon180Sprite;
    }
    
    public Sprite getHongNho180Sprite() throws IOException {
        if (hongNho180Sprite == null) {
            if (hongNho180Image == null) {
                hongNho180Image = Image.createImage("/cahongnho180.png");
            }
            // Twelve by 12 cells, with a sequence that reaches cell 6, so the sheet needs at least
            // seven cells.
            hongNho180Sprite = new Sprite(hongNho180Image, 12, 12);
            hongNho180Sprite.setFrameSequence(hongNho180Frames);
        }
        return hongNho180Sprite;
    }
    
    public Sprite getCalv2Nho180Sprite() throws IOException {
        if (calv2Nho180Sprite == null) {
            if (calv2Nho180Image == null) {
                calv2Nho180Image = Image.createImage("/calv2nho180.png");
            }
            // Twelve by 12 cells. calv2Nho180Frames uses cells 0 to 3.
            calv2Nho180Sprite = new Sprite(calv2Nho180Image, 12, 12);
            calv2Nho180Sprite.setFrameSequence(calv2Nho180Frames);
        }
        return calv2Nho180Sprite;
    }
    
    public Image getCaLon180Image() throws IOException {
        if (caLon180Image == null) {
            caLon180Image = Image.createImage("/ca-lon180.png");
        }
        return caLon180Image;
    }
    
    public Sprite getCaLon180Sprite() throws IOException {
        if (caLon180Sprite == null) {
            Image img = getCaLon180Image();
            // Twenty by 20 cells, cycling cells 0 to 3.
            caLon180Sprite = new Sprite(img, 20, 20);
            caLon180Sprite.setFrameSequence(caLon180Frames);
        }
        return caLon180Sprite;
    }
    
    public Image getCaTrungBinh180Image() throws IOException {
        if (caTrungBinh180Image == null) {
            caTrungBinh180Image = Image.createImage("/catrungbinh180.png");
        }
        return caTrungBinh180Image;
    }
    
    public Sprite getCaTrungBinh180Sprite() throws IOException {
        if (caTrungBinh180Sprite == null) {
            Image img = getCaTrungBinh180Image();
            // Sixteen by 16 cells, in the order 0, 1, 3, 2, as in socFrames.
            caTrungBinh180Sprite = new Sprite(img, 16, 16);
            caTrungBinh180Sprite.setFrameSequence(caTrungBinh180Frames);
        }
        return caTrungBinh180Sprite;
    }
    
    public Sprite getTrungDoc180Sprite() throws IOException {
        if (trungDoc180Sprite == null) {
            if (trungDoc180Image == null) {
                trungDoc180Image = Image.createImage("/trung-doc-180.png");
            }
            // A single 14x14 cell.
            trungDoc180Sprite = new Sprite(trungDoc180Image, 14, 14);
            trungDoc180Sprite.setFrameSequence(trungDoc180Frames);
        }
        return trungDoc180Sprite;
    }
    
    /**
     * Private, and shared by vongBaoVe180SpriteA and vongBaoVe180SpriteB, which both use 14x14
     * cells.
     */
    private Image getVongBaoVe180Image() throws IOException {
        if (vongBaoVe180Image == null) {
            vongBaoVe180Image = Image.createImage("/vongbaove180.png");
        }
        return vongBaoVe180Image;
    }
    
    public Sprite getVongBaoVe180SpriteA() throws IOException {
        if (vongBaoVe180SpriteA == null) {
            vongBaoVe180SpriteA = new Sprite(getVongBaoVe180Image(), 14, 14);
            vongBaoVe180SpriteA.setFrameSequence(vongBaoVe180FramesA);
        }
        return vongBaoVe180SpriteA;
    }
    
    public Sprite getVongBaoVe180SpriteB() throws IOException {
        if (vongBaoVe180SpriteB == null) {
            vongBaoVe180SpriteB = new Sprite(getVongBaoVe180Image(), 14, 14);
            vongBaoVe180SpriteB.setFrameSequence(vongBaoVe180FramesB);
        }
        return vongBaoVe180SpriteB;
    }
    
    public Sprite getThanhScore180Sprite() throws IOException {
        if (thanhScore180Sprite == null) {
            if (thanhScore180Image == null) {
                thanhScore180Image = Image.createImage("/thanh-score180.png");
            }
            // A single cell 60 wide and 5 tall.
            thanhScore180Sprite = new Sprite(thanhScore180Image, 60, 5);
            thanhScore180Sprite.setFrameSequence(thanhScore180Frames);
        }
        return thanhScore180Sprite;
    }
    
    public Sprite getSua180Sprite() throws IOException {
        if (sua180Sprite == null) {
            if (sua180Image == null) {
                sua180Image = Image.createImage("/sua180.png");
            }
            // Fourteen by 28 cells, cycling cells 0 to 2, three steps each.
            sua180Sprite = new Sprite(sua180Image, 14, 28);
            sua180Sprite.setFrameSequence(sua180Frames);
        }
        return sua180Sprite;
    }
    
    public Image getNgocTraiBongNho180Image() throws IOException {
        if (ngocTraiBongNho180Image == null) {
            ngocTraiBongNho180Image = Image.createImage("/ngoctrai+bongnho180.png");
        }
        return ngocTraiBongNho180Image;
    }
    
    public Sprite getNgocTraiBongNho180SpriteA() throws IOException {
        if (ngocTraiBongNho180SpriteA == null) {
            // Sprites A and B share this sheet. A is fixed on cell 0, while B alternates cells 3
            // and 4.
            ngocTraiBongNho180SpriteA = new Sprite(getNgocTraiBongNho180Image(), 14, 14);
            ngocTraiBongNho180SpriteA.setFrameSequence(ngocTraiBongNho180FramesA);
        }
        return ngocTraiBongNho180SpriteA;
    }
    
    public Sprite getNgocTraiBongNho180SpriteB() throws IOException {
        if (ngocTraiBongNho180SpriteB == null) {
            ngocTraiBongNho180SpriteB = new Sprite(getNgocTraiBongNho180Image(), 14, 14);
            ngocTraiBongNho180SpriteB.setFrameSequence(ngocTraiBongNho180FramesB);
        }
        return ngocTraiBongNho180SpriteB;
    }
    
    /**
     * Private. All eight items180 sprites draw from this one image.
     */
    private Image getItems180Image() throws IOException {
        if (items180Image == null) {
            items180Image = Image.createImage("/items180.png");
        }
        return items180Image;
    }
    
    public Sprite getItems180SpriteA() throws IOException {
        if (items180SpriteA == null) {
            // Each of the eight items180 sprites is cut into 14x14 cells, so their indices all
            // refer to the same grid.
            items180SpriteA = new Sprite(getItems180Image(), 14, 14);
            items180SpriteA.setFrameSequence(items180FramesA);
        }
        return items180SpriteA;
    }
    
    public Sprite getItems180SpriteB() throws IOException {
        if (items180SpriteB == null) {
            items180SpriteB = new Sprite(getItems180Image(), 14, 14);
            items180SpriteB.setFrameSequence(items180FramesB);
        }
        return items180SpriteB;
    }
    
    public Sprite getItems180SpriteC() throws IOException {
        if (items180SpriteC == null) {
            items180SpriteC = new Sprite(getItems180Image(), 14, 14);
            items180SpriteC.setFrameSequence(items180FramesC);
        }
        return items180SpriteC;
    }
    
    public Sprite getCaVang180Sprite() throws IOException {
        if (caVang180Sprite == null) {
            if (caVang180Image == null) {
                caVang180Image = Image.createImage("/ca-vang180.png");
            }
            // Fifteen by 15 cells, cycling cells 0 to 2, three steps each.
            caVang180Sprite = new Sprite(caVang180Image, 15, 15);
            caVang180Sprite.setFrameSequence(caVang180Frames);
        }
        return caVang180Sprite;
    }
    
    public Sprite getItems180SpriteD() throws IOException {
        if (items180SpriteD == null) {
            items180SpriteD = new Sprite(getItems180Image(), 14, 14);
            items180SpriteD.setFrameSequence(items180FramesD);
        }
        return items180SpriteD;
    }
    
    public Sprite getItems180SpriteE() throws IOException {
        if (items180SpriteE == null) {
            items180SpriteE = new Sprite(getItems180Image(), 14, 14);
            items180SpriteE.setFrameSequence(items180FramesE);
        }
        return items180SpriteE;
    }
    
    public Sprite getItems180SpriteF() throws IOException {
        if (items180SpriteF == null) {
            items180SpriteF = new Sprite(getItems180Image(), 14, 14);
            items180SpriteF.setFrameSequence(items180FramesF);
        }
        return items180SpriteF;
    }
    
    public Sprite getItems180SpriteG() throws IOException {
        if (items180SpriteG == null) {
            items180SpriteG = new Sprite(getItems180Image(), 14, 14);
            items180SpriteG.setFrameSequence(items180FramesG);
        }
        return items180SpriteG;
    }
    
    public Sprite getItems180SpriteH() throws IOException {
        if (items180SpriteH == null) {
            // Uses the ten-step sequence that flashes cell 0 between runs of cell 1.
            items180SpriteH = new Sprite(getItems180Image(), 14, 14);
            items180SpriteH.setFrameSequence(items180FramesH);
        }
        return items180SpriteH;
    }
    
    public Image getBongBong180Image() throws IOException {
        if (bongBong180Image == null) {
            bongBong180Image = Image.createImage("/bong-bong180.png");
        }
        return bongBong180Image;
    }
    
    public Sprite getBongBong180Sprite() throws IOException {
        if (bongBong180Sprite == null) {
            // Fourteen by 14 cells. bongBong180Frames is public and holds cell 0.
            bongBong180Sprite = new Sprite(getBongBong180Image(), 14, 14);
            bongBong180Sprite.setFrameSequence(bongBong180Frames);
        }
        return bongBong180Sprite;
    }
    
    public Image getCaMap180Image() throws IOException {
        if (caMap180Image == null) {
            caMap180Image = Image.createImage("/ca-map180.png");
        }
        return caMap180Image;
    }
    
    public Sprite getOneUp180Sprite() throws IOException {
        if (oneUp180Sprite == null) {
            if (oneUp180Image == null) {
                // Twenty by 20 cells, showing only cell 0.
                oneUp180Image = Image.createImage("/1-up180.png");
            }
            oneUp180Sprite = new Sprite(oneUp180Image, 20, 20);
            oneUp180Sprite.setFrameSequence(oneUp180Frames);
        }
        return oneUp180Sprite;
    }
    
    public Sprite getChut180Sprite() throws IOException {
        if (chut180Sprite == null) {
            if (chut180Image == null) {
                // The resource name contains a capital letter and a space and must match the
                // archive entry exactly, or createImage throws IOException.
                chut180Image = Image.createImage("/Chut 180.png");
            }
            // A single cell 26 wide and 15 tall.
            chut180Sprite = new Sprite(chut180Image, 26, 15);
            chut180Sprite.setFrameSequence(chut180Frames);
        }
        return chut180Sprite;
    }
    
    public Sprite getNen1128Sprite() throws IOException {
        if (nen1128Sprite == null) {
            if (nen1128Image == null) {
                nen1128Image = Image.createImage("/nen1128.png");
            }
            // The nen sprites ending in 128 use 128 by 160 cells and show only cell 0.
            nen1128Sprite = new Sprite(nen1128Image, 128, 160);
            nen1128Sprite.setFrameSequence(nen1128Frames);
        }
        return nen1128Sprite;
    }
    
    public Sprite getNen2128Sprite() throws IOException {
        if (nen2128Sprite == null) {
            if (nen2128Image == null) {
                nen2128Image = Image.createImage("/nen2128.png");
            }
            nen2128Sprite = new Sprite(nen2128Image, 128, 160);
            nen2128Sprite.setFrameSequence(nen2128Frames);
        }
        return nen2128Sprite;
    }
    
    /**
     * Private; it is placed only through appendNen3128Layer.
     */
    private Sprite getNen3128Sprite() throws IOException {
        if (nen3128Sprite == null) {
            if (nen3128Image == null) {
                nen3128Image = Image.createImage("/nen3128.png");
            }
            nen3128Sprite = new Sprite(nen3128Image, 128, 160);
            nen3128Sprite.setFrameSequence(nen3128Frames);
        }
        return nen3128Sprite;
    }
    
    public Sprite getNen1180Sprite() throws IOException {
        if (nen1180Sprite == null) {
            if (nen1180Image == null) {
                nen1180Image = Image.createImage("/nen1180.png");
            }
            // The nen sprites ending in 180 use 180 by 240 cells and show only cell 0.
            nen1180Sprite = new Sprite(nen1180Image, 180, 240);
            nen1180Sprite.setFrameSequence(nen1180Frames);
        }
        return nen1180Sprite;
    }
    
    public Sprite getNen2180Sprite() throws IOException {
        if (nen2180Sprite == null) {
            if (nen2180Image == null) {
                nen2180Image = Image.createImage("/nen2180.png");
            }
            nen2180Sprite = new Sprite(nen2180Image, 180, 240);
            nen2180Sprite.setFrameSequence(nen2180Frames);
        }
        return nen2180Sprite;
    }
    
    private Sprite getNen3180Sprite() throws IOException {
        if (nen3180Sprite == null) {
            if (nen3180Image == null) {
                nen3180Image = Image.createImage("/nen3180.png");
            }
            nen3180Sprite = new Sprite(nen3180Image, 180, 240);
            nen3180Sprite.setFrameSequence(nen3180Frames);
        }
        return nen3180Sprite;
    }
    
    /**
     * Places this background at (1, 1), whereas the other background helpers use the origin. It is
     * then appended behind existing layers.
     */
    public void appendNen2128Layer(LayerManager layerManager) throws IOException {
        getNen2128Sprite().setPosition(1, 1);
        getNen2128Sprite().setVisible(true);
        layerManager.append(getNen2128Sprite());
    }
    
    /**
     * Places the nen3 128 by 160 sprite at the origin, makes it visible and appends it behind
     * every existing layer.
     */
    public void appendNen3128Layer(LayerManager layerManager) throws IOException {
        getNen3128Sprite().setPosition(0, 0);
        getNen3128Sprite().setVisible(true);
        layerManager.append(getNen3128Sprite());
    }
    
    /**
     * Places the nen2 180 by 240 background at the origin, makes it visible and appends it behind
     * every existing layer.
     */
    public void appendNen2180Layer(LayerManager layerManager) throws IOException {
        getNen2180Sprite().setPosition(0, 0);
        getNen2180Sprite().setVisible(true);
        layerManager.append(getNen2180Sprite());
    }
    
    /**
     * Places the nen3 180 by 240 background at the origin, makes it visible and appends it behind
     * every existing layer.
     */
    public void appendNen3180Layer(LayerManager layerManager) throws IOException {
        getNen3180Sprite().setPosition(0, 0);
        getNen3180Sprite().setVisible(true);
        layerManager.append(getNen3180Sprite());
    }
    
    public Image getCaMap2180Image() throws IOException {
        if (caMap2180Image == null) {
            caMap2180Image = Image.createImage("/ca-map2-180.png");
        }
        return caMap2180Image;
    }
    
    public Sprite getHongNhoSpriteB() throws IOException {
        if (hongNhoSpriteB == null) {
            // A second, independent sprite on the hong-nho sheet. The cell size must stay 18x18,
            // as in getHongNhoSprite, for hongNhoFramesB to pick the intended cells.
            hongNhoSpriteB = new Sprite(getHongNhoImage(), 18, 18);
            hongNhoSpriteB.setFrameSequence(hongNhoFramesB);
        }
        return hongNhoSpriteB;
    }
    
    public Sprite getHongTbSpriteB() throws IOException {
        if (hongTbSpriteB == null) {
            // Shares the hong TB sheet with getHongTbSprite, again at 23x23. hongTbFramesB reaches
            // cell 6.
            hongTbSpriteB = new Sprite(getHongTbImage(), 23, 23);
            hongTbSpriteB.setFrameSequence(hongTbFramesB);
        }
        return hongTbSpriteB;
    }
    
    public Sprite getCalv2NhoSpriteB() throws IOException {
        if (calv2NhoSpriteB == null) {
            // Shares calv2nho.png with getCalv2NhoSprite at 30x30 but follows its own sequence.
            calv2NhoSpriteB = new Sprite(getCalv2NhoImage(), 30, 30);
            calv2NhoSpriteB.setFrameSequence(calv2NhoFramesB);
        }
        return calv2NhoSpriteB;
    }
    
    public Sprite getNgu2Sprite() throws IOException {
        if (ngu2Sprite == null) {
            Image img = getNgu2Image();
            // Thirty-five by 30 cells. ngu2Frames reaches cell 3, so ca-ngu-2.png needs at least
            // four cells.
            ngu2Sprite = new Sprite(img, 35, 30);
            ngu2Sprite.setFrameSequence(ngu2Frames);
        }
        return ngu2Sprite;
    }
    
    public Image getNgu2180Image() throws IOException {
        if (ngu2180Image == null) {
            ngu2180Image = Image.createImage("/ca-ngu-2180.png");
        }
        return ngu2180Image;
    }
    
    public Sprite getCalv2TrungBinh2Sprite() throws IOException {
        if (calv2TrungBinh2Sprite == null) {
            if (calv2TrungBinh2Image == null) {
                calv2TrungBinh2Image = Image.createImage("/calv2trungbinh2.png");
            }
            // Twenty by 20 cells of calv2trungbinh2.png, following the 32-step pattern that holds
            // cell 0 for its second half.
            calv2TrungBinh2Sprite = new Sprite(calv2TrungBinh2Image, 20, 20);
            calv2TrungBinh2Sprite.setFrameSequence(calv2TrungBinh2Frames);
        }
        return calv2TrungBinh2Sprite;
    }
}
