/*
 * Holds a 128x128 tile world in three parallel static grids (tile id, collision value, visibility)
 * and the routines that generate, simulate and draw it. The static initializer sizes the view from
 * MainCanvas, then load() slices tile images and builds terrain through setline, settree, sethome,
 * setres and setmine, which write mostly through setmap. Each frame, gettarget stores the centre
 * tile in dsx/dsy, and getleft/getright/getup/getdown turn it into the tile window that drawing,
 * shadowing and the step routines scan. Coordinates passed between methods are 1-based tiles and
 * are reduced by 1 on array access.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class map {
	/**
	 * Images indexed directly by tile or item id; drawing reads bi[id], and slots that load()
	 * never fills keep a 1x1 blank.
	 */
	public static Image bi[] = new Image[141];
public static Image dm[] = new Image[3];
public static Image f1 = Image.createImage(1,1);
public static Image f2 = Image.createImage(1,1);
public static int fps = 0;
public static int fp_time = 0;

/**
 * All three grids are [x][y]. map holds tile ids, mapc the collision value placed with the tile
 * (-1 or 0 in this code), and mapl visibility, where -1 is revealed and 0 hidden.
 */
public static int[][] map = new int[128][128];
public static int[][] mapc = new int[128][128];
public static int[][] mapl = new int[128][128];
/**
 * Sign slots; an entry whose x is 0 counts as free when setmap looks for one.
 */
public static SignEntry[] sings = new SignEntry[12];
public static int[][] ican = new int[4][4];
public static int icam = 0;
/**
 * Ten item drop slots; id 0 marks a slot as free.
 */
public static PlaceRecord drop[] = new PlaceRecord[10];

/**
 * dsx/dsy are the tile that gettarget last computed and serve as the view centre; dsxx/dsyy are
 * the same for gettarget2.
 */
public static int dsx = 0,dsy = 0,dsxx = 0,dsyy = 0;
/**
 * be_r_cx/be_r_cy count 32 px weather tiles across and down, cof/caf are half the view in 16 px
 * tiles, and swx/swy is the start tile set by load().
 */
public static int be_r_cx = 0,be_r_cy = 0,cof = 0,caf = 0,swx = 0,swy = 0;
public static int sww = 0;
/**
 * rnz is the vertical weather offset, cycling 0..31.
 */
public static int kl = 0,lax = 0,lay = 0,rnz = 0;
public static int gtime = 0;
public static Image ar1 = Image.createImage(1,1),ar2 = Image.createImage(1,1),ar3 = Image.createImage(1,1),ar4 = Image.createImage(1,1),lpers[] = new Image[5],rpers[] = new Image[5];
public static Image rain = Image.createImage(1,1),snow = Image.createImage(1,1);
public static int gamemode = 0;
/**
 * sind is the 1-based slot of the sign being shown, 0 for none; p is also the loop counter of
 * drawsing.
 */
public static int p = 0,sind = 0;
public static int brain = 0,stars_on = 0,rain_on = 0;
public static Image nil = Image.createImage(1,1);

static
{
try
{
int i;
// Blank placeholders until load() puts the real tiles in place
for(i=0;i<=140;i++) bi[i] = Image.createImage(1,1);
for(i=0;i<=2;i++) dm[i] = Image.createImage(1,1);
for(i=0;i<=11;i++) sings[i] = new SignEntry();
for(i=0;i<=9;i++) drop[i] = new PlaceRecord();
for(i=0;i<=4;i++) lpers[i] = Image.createImage(1,1);
for(i=0;i<=4;i++) rpers[i] = Image.createImage(1,1);
// On a 240x320 screen this gives be_r_cx=8, be_r_cy=11, cof=8 and caf=20, since caf adds 10 spare
// rows.
be_r_cx = MainCanvas.I.getWidth()/32+1;
be_r_cy = MainCanvas.I.getHeight()/32+1;
cof = MainCanvas.I.getWidth()/2/16+1;
caf = MainCanvas.I.getHeight()/2/16+10;
sww = MainCanvas.G.getFont().stringWidth(String.valueOf('X'));
// load() runs during class initialization, so MainCanvas.I and MainCanvas.G must exist before map
// is first used; any failure is rethrown unchecked and the class fails to load.
load();
}
catch(Exception e)
{
throw new RuntimeException(e.toString());
}
}

/**
 * Draws the 4x4 grid ican as 16 px cells, with the first index as column and the second as row;
 * zero cells show only the blue fill. lpers[0] goes in column 2, row 1 (0-based).
 */
public static void drawican(int x,int y) throws Exception
{
MainCanvas.G.setColor(0,170,250);
MainCanvas.G.fillRect(x,y,64,64);
for(int i=1;i<=4;i++)
 for(int j=1;j<=4;j++)
 {
 if (ican[i-1][j-1]>0) MainCanvas.G.drawImage(bi[ican[i-1][j-1]],x+(i-1)*16,y+(j-1)*16,Graphics.LEFT+Graphics.TOP);
 }
 MainCanvas.G.setColor(200,200,200);
 MainCanvas.G.drawRect(x,y,63,63);
 MainCanvas.G.drawImage(lpers[0],x+2*16,y+16,Graphics.LEFT+Graphics.TOP);
}
/**
 * Works one frame behind: a call that finds a sign only sets sind, and the next call draws its
 * text in a box centred horizontally, just below mid-screen.
 */
public static void drawsing() throws Exception
{
 if (sind>0)
 {
 MainCanvas.G.setColor(220,180,120);
 MainCanvas.G.fillRect((MainCanvas.I.getWidth()-MainCanvas.G.getFont().stringWidth(sings[sind-1].t))/2-10,MainCanvas.I.getHeight()/2+5,MainCanvas.G.getFont().stringWidth(sings[sind-1].t)+20,25);
MainCanvas.G.setColor(0,0,0);
MainCanvas.G.drawString(sings[sind-1].t,(MainCanvas.I.getWidth()-MainCanvas.G.getFont().stringWidth(sings[sind-1].t))/2,MainCanvas.I.getHeight()/2+5,Graphics.TOP|Graphics.LEFT);
 }
 else
 {
 // When the centre tile is 43, finds the slot registered at exactly that tile; if none matches,
 // sind stays 0.
 if (dsx>0&dsy>0)
 if (map[dsx-1][dsy-1]==43)
 	for(p=1;p<=12;p++)
  if (sings[p-1].x==dsx&sings[p-1].y==dsy)
  {
  sind=p;
System.out.println("Нашли табличку = "+sind);
break;
  }
  }
  // Leaving the sign tile clears the selection, so the text hides once the centre moves off it.
  if (dsx>0&dsy>0)
  {
  if (map[dsx-1][dsy-1]!=43)
  {
sind=0;
  }
  }
}
/**
 * Frees the slot at (x,y) by zeroing its coordinates so setmap can reuse it; the text becomes "1".
 * A position with no sign changes nothing.
 */
public static void deletesing(int x,int y) throws Exception
{
int i,j;j=0;
for(i=1;i<=12;i++)
{
if (sings[i-1].x==x&sings[i-1].y==y)
{
sings[i-1].t = new String("1");
sings[i-1].x=0;
sings[i-1].y=0;
break;
}
}

}
/**
 * Tiles one weather image over the screen, shifted by x%32 horizontally and by rnz vertically.
 * Past the middle column (dsx > 64) it draws snow and advances 1 px per call, otherwise rain at 2
 * px, wrapping at 32.
 */
public static void drawrain(int x,int y) throws Exception
{
int i,j;j=0;i=0;
int a,b;a=0;b=0;
a=x%32;
if (dsx>128/2)
{
for(i=0;i<=be_r_cx;i++)
 for(j=0;j<=be_r_cy;j++)
 {
 MainCanvas.G.drawImage(snow,(i-1)*32+a,j*32+rnz-32,Graphics.LEFT+Graphics.TOP);
 }
 rnz = rnz + 1;
 }
else
{
for(i=0;i<=be_r_cx;i++)
 for(j=0;j<=be_r_cy;j++)
 {
 MainCanvas.G.drawImage(rain,(i-1)*32+a,j*32+rnz-32,Graphics.LEFT+Graphics.TOP);
 }
 rnz = rnz + 2;
 }
 if (rnz>32-1) rnz = 0;
}
public static void drawfps() throws Exception
{
int ctm;ctm=0;
ctm=(int)System.currentTimeMillis();
// Stored 5 lower and drawn 5 higher, so the shown value is 1000 over the ms since the last call.
// For example, 50 ms shows 20; two frames within one ms count as 1 ms apart.
fps=1000/Math.max(ctm-fp_time,1)-5;
fp_time=ctm;
MainCanvas.G.setColor(255,255,255);
MainCanvas.G.drawString(""+(fps+5),0,MainCanvas.I.getHeight()-6-16,Graphics.LEFT|Graphics.TOP);
}
/**
 * Stores an item in the first free slot with an 8x8 scaled copy of its image. An id of 0, or all
 * ten slots in use, stores nothing.
 */
public static void dropadd(int id,int color,int x,int y) throws Exception
{
int i;i=0;
if (id!=0)
{
 for(i=1;i<=10;i++)
 {
 if (drop[i-1].id==0)
  {
  drop[i-1].id = id;drop[i-1].c = color;drop[i-1].x=x;drop[i-1].y=y;
  drop[i-1].im = Lib_canvas.resize_image(bi[id],8,8);
  break;
  }
  }
  }
}
/**
 * Each active drop falls 4 px per call until it reaches the ground from gettarget2, which then
 * holds it there. gettarget2 also sets dsxx/dsyy, which the removal check below reads.
 */
public static void dropphys() throws Exception
{
int i,j;i=0;j=0;
for(i=1;i<=10;i++)
{
 if (drop[i-1].id!=0)
{
j = gettarget2(drop[i-1].x-4,drop[i-1].y);
if (drop[i-1].y<j)
 drop[i-1].y = drop[i-1].y + 4;
else
drop[i-1].y= j;
 // A drop whose own tile is 13 is removed.
 if (map[dsxx-1][dsyy-1]==13)
 drop[i-1].id = 0;
}
}
}
/**
 * Offsets by -4 and -8 so the 8x8 image sits centred horizontally with its bottom edge on the drop
 * point.
 */
public static void dropdraw(int a,int b) throws Exception
{
int i;i=0;
for(i=1;i<=10;i++)
{
 if (drop[i-1].id!=0)
MainCanvas.G.drawImage(drop[i-1].im,(drop[i-1].x-8/2)+a,(drop[i-1].y-8/1)+b,Graphics.LEFT+Graphics.TOP);
 }
}
/**
 * Top row of the view: dsy-caf, clamped to 1. Example: dsy=50, caf=20 gives 30. When dsy >
 * 128-lay, the window reaches up another caf rows.
 */
public static int getup() throws Exception
{
int vp = 0;
vp = dsy-caf;
if (dsy>128-lay)
vp = vp - caf;
if (vp<1)
vp = 1;
return vp;
}
/**
 * Bottom row of the view, clamped to 128.
 */
public static int getdown() throws Exception
{
int vp = 0;
vp = dsy+caf;
if (vp>128)
vp = 128;
return vp;
}
/**
 * Left column of the view; when dsx > 128-lax it extends another cof columns left, then clamps to
 * 1.
 */
public static int getleft() throws Exception
{
int vp = 0;
	vp = dsx-cof;
	if (dsx>128-lax)
	vp = vp - cof;
	if (vp<1)
	vp = 1;
	return vp;
}
/**
 * Right column of the view; when dsx < lax it extends another cof columns right, then clamps to
 * 128.
 */
public static int getright() throws Exception
{
int vp = 0;
	vp = dsx+cof;
	if (dsx<lax)
	vp = vp + cof;
	if (vp>128)
	vp = 128;
	return vp;
}
/**
 * Calls settree at every tile that holds id 37 across the whole map.
 */
public static void treerost() throws Exception
{
int i,j,k;i=0;j=0;k=0;
for(j=1;j<=128;j++)
for(k=1;k<=128;k++)
		 {
		     if (map[j-1][k-1]==37)
		     settree(j,k);
		     }
}
/**
 * Picks a crack overlay from the damage: 11-24 uses dm[0], 25-39 dm[1], 40 and up dm[2], and 10 or
 * less draws nothing.
 */
public static void drawbdm(int dmg,int tx,int ty,int zx,int zy) throws Exception
{
if (dmg>10&dmg<25)
	MainCanvas.G.drawImage(dm[1-1],(tx-1)*16+zx,(ty-1)*16+zy,Graphics.LEFT+Graphics.TOP);
if (dmg>=25&dmg<40)
	MainCanvas.G.drawImage(dm[2-1],(tx-1)*16+zx,(ty-1)*16+zy,Graphics.LEFT+Graphics.TOP);
if (dmg>=40)
	MainCanvas.G.drawImage(dm[3-1],(tx-1)*16+zx,(ty-1)*16+zy,Graphics.LEFT+Graphics.TOP);
}
/**
 * Tiles 7, 8, 17, 19, 20, 25, 32 and 37..40 always return 0 whatever their mapc; any other tile
 * returns its stored mapc.
 */
public static int isblockcoll(int x,int y) throws Exception
{
int i;i=0;
if (((map[x-1][y-1]>=37&map[x-1][y-1]<=40)|(map[x-1][y-1]==17)|(map[x-1][y-1]==25)|(map[x-1][y-1]==20)|(map[x-1][y-1]==7)|(map[x-1][y-1]==32)|(map[x-1][y-1]==8)|(map[x-1][y-1]==19)))
return 0;
return(mapc[x-1][y-1]);
}
/**
 * Converts pixels to a 1-based tile (x/16+1), clamped to the map. Example: (40,100) becomes tile
 * (3,7).
 */
public static int iscoll(int x,int y) throws Exception
{
int nx,ny;nx=0;ny=0;
ny = y/16+1;
nx = x/16+1;
if (nx<1) nx = 1;
if (nx>128) nx = 128;
if (ny<1) ny = 1;
if (ny>128) ny = 128;
return(isblockcoll(nx,ny));
}
/**
 * Sets dsx/dsy to the tile 8 px above the point, then scans down for the first colliding tile and
 * returns its top edge in pixels. Example: (40,100) gives dsx=3, dsy=6; if row 10 is solid it
 * returns 144. It returns 0 when nothing below collides.
 */
public static int gettarget(int x,int y) throws Exception
{
int j,ny;j=0;ny=0;
int ty;ty=0;
dsx = x/16+1;
dsy = (y-8)/16+1;
if (dsx<1) dsx = 1;
if (dsx>128) dsx = 128;
if (dsy<1) dsy = 1;
if (dsy>128) dsy = 128;
ty = 0;
for(j=dsy;j<=128;j++)
 if (isblockcoll(dsx,j)!=0)
 {
 ty = (j-1)*16;
 // Tiles 34 and 33 return a height shifted by kl against the column's pixel position instead of
 // the plain top edge.
 if (map[dsx-1][j-1]==34)
 ty = (j)*16+(kl-(dsx)*16)-1;
 if (map[dsx-1][j-1]==33)
 ty = (j-1)*16+(dsx*16-kl)-1;
 break;
 }
return ty;
}
/**
 * Tile id at a pixel point, using the same 8 px upward offset and clamping as gettarget.
 */
public static int getid(int x,int y) throws Exception
{
int ty,nx,ny;ty=0;nx=0;ny=0;
ty = 0;
nx = x/16+1;
ny = (y-8)/16+1;
if (nx<1) nx = 1;
if (nx>128) nx = 128;
if (ny<1) ny = 1;
if (ny>128) ny = 128;
ty = map[nx-1][ny-1];
return ty;
}
/**
 * Same downward scan as gettarget with no height adjustment for tiles 33 or 34; it writes
 * dsxx/dsyy, so the view centre in dsx/dsy is left alone.
 */
public static int gettarget2(int x,int y) throws Exception
{
int j;j=0;
int ty;ty=0;
dsxx = x/16+1;
dsyy = (y-8)/16+1;
if (dsxx<1) dsxx = 1;
if (dsxx>128) dsxx = 128;
if (dsyy<1) dsyy = 1;
if (dsyy>128) dsyy = 128;
ty = 0;
for(j=dsyy;j<=128;j++)
 if (isblockcoll(dsxx,j)!=0)
 {
 ty = (j-1)*16;
 break;
 }
return ty;
}
/**
 * Blacks out every tile in the view whose mapl is not -1.
 */
public static void drawshadows(int x,int y) throws Exception
{
int i,j;i=0;j=0;
MainCanvas.G.setColor(0,0,0);
for(i=getleft();i<=getright();i++)
  for(j=getup();j<=getdown();j++)
		{
		 	 if (~mapl[i-1][j-1]!=0)
		 	 MainCanvas.G.fillRect((i-1)*16+x,(j-1)*16+y,16,16);
		 	 }
}
/**
 * Reveals tiles in a 9x9 box around dsx/dsy that pass the F.S/F.fI test against 3.
 */
public static void updateshadow() throws Exception
{
int i,j,mx,my,ly,hy;i=0;j=0;mx=0;my=0;ly=0;hy=0;
mx = dsx-4;if (mx<1) mx = 1;
my = dsx+4;if (my>128) my = 128;
ly = dsy-4;if (ly<1) ly = 1;
hy = dsy+4;if (hy>128) hy = 128;
for(i=mx;i<=my;i++)
 for(j=ly;j<=hy;j++)
		{
		 	 if (~mapl[i-1][j-1]!=0)
		 	 if (F.S(F.fI((i-dsx)*(i-dsx)+(j-dsy)*(j-dsy)))<F.fI(3))
		 	 mapl[i-1][j-1] = -1;
		 	 }
}
/**
 * Same as updateshadow around (px,py), with the box and radius set by dd.
 */
public static void updateshadow2(int px,int py,int dd) throws Exception
{
int i,j,mx,my,ly,hy;i=0;j=0;mx=0;my=0;ly=0;hy=0;
mx = px-dd-1;if (mx<1) mx = 1;
my = px+dd+1;if (my>128) my = 128;
ly = py-dd-1;if (ly<1) ly = 1;
hy = py+dd+1;if (hy>128) hy = 128;
for(i=mx;i<=my;i++)
 for(j=ly;j<=hy;j++)
		{
		 	 if (~mapl[i-1][j-1]!=0)
		 	 if (F.S(F.fI((i-px)*(i-px)+(j-py)*(j-py)))<F.fI(dd))
		 	 mapl[i-1][j-1] = -1;
		 	 }
}
/**
 * Redraws only tiles 4, 13, 38 and 40 within a 16 px margin of the screen.
 */
public static void drawwatermap(int x,int y) throws Exception
{
int r,l,u,d,nx,ny;r=0;l=0;u=0;d=0;nx=0;ny=0;
int i,j;i=0;j=0;
for(i=getleft();i<=getright();i++)
  for(j=getup();j<=getdown();j++)
		{
		r = (i-1)*16+x;
		d = (j-1)*16+y;
		 	 if ((r>-17)&(r<MainCanvas.I.getWidth()+16)&(d>-17)&(d<MainCanvas.I.getHeight()+16)&(map[i-1][j-1]>0)&((map[i-1][j-1]==4)|(map[i-1][j-1]==13)|(map[i-1][j-1]==38)|(map[i-1][j-1]==40)))
		 	 {
		 	 MainCanvas.G.drawImage(bi[map[i-1][j-1]],r,d,Graphics.LEFT+Graphics.TOP);
		 	 }
		 	 }
}
/**
 * Draws revealed tiles in the view, with x/y as the pixel offset of the world origin, starting
 * with an orange line at y.
 */
public static void drawmap(int x,int y) throws Exception
{
int r,l,u,d,nx,ny;r=0;l=0;u=0;d=0;nx=0;ny=0;
int i,j;i=0;j=0;
int v = y;
MainCanvas.G.setColor(240,120,0);
MainCanvas.G.drawLine(0,v,MainCanvas.I.getWidth(),v);
for(i=getleft();i<=getright();i++)
  for(j=getup();j<=getdown();j++)
		{
			 	 if (mapl[i-1][j-1]==0) continue;
		r = (i-1)*16+x;
		d = (j-1)*16+y;
		 	 if ((r>-17)&(r<MainCanvas.I.getWidth()+16)&(d>-17)&(d<MainCanvas.I.getHeight()+16)&(map[i-1][j-1]>0))
		 	 {
		 	 // Tile 4 uses image bi[6], and tile 13 is a filled square in the orange still set
		 	 // above.
		 	 if (map[i-1][j-1]==4)
		 	 MainCanvas.G.drawImage(bi[6],r,d,Graphics.LEFT+Graphics.TOP);
		 	 else
		 	 if (map[i-1][j-1]!=13)
		 	 MainCanvas.G.drawImage(bi[map[i-1][j-1]],r,d,Graphics.LEFT+Graphics.TOP);
		 	 else
		 	 MainCanvas.G.fillRect(r,d,16,16);
		 	 // Tiles whose mapc is not -1 get the bi[0] overlay unless their id is in this list.
		 	 if ((~mapc[i-1][j-1])!=0&(map[i-1][j-1]!=13)&(map[i-1][j-1]!=98)&(map[i-1][j-1]!=38)&(map[i-1][j-1]!=39)&(map[i-1][j-1]!=36)&(map[i-1][j-1]!=43)&(map[i-1][j-1]!=4)&(map[i-1][j-1]!=5)&(map[i-1][j-1]!=29)&(map[i-1][j-1]!=30)&(map[i-1][j-1]!=41)&(map[i-1][j-1]!=42))
		 	 		 	 MainCanvas.G.drawImage(bi[0],r,d,Graphics.LEFT+Graphics.TOP);
		 	 }
		 }
}
/**
 * Clears tile 36 and its collision in the view, finishing what acttnt marked.
 */
public static void delblock() throws Exception
{
int i,j;i=0;j=0;
for(i=getleft();i<=getright();i++)
  for(j=getdown();j>=getup();j--)
		{
		if (map[i-1][j-1]==36)
		{
		map[i-1][j-1] = 0;mapc[i-1][j-1] = 0;
		}
		}
}
/**
 * Marks the centre tile and 12 tiles around it (two steps along each axis plus the diagonals) as
 * 36. A 35 in that area triggers its own acttnt through setmap, giving chains. Returns 1 when the
 * view centre passes the F.S test against 3.
 */
public static int acttnt(int x,int y) throws Exception
{
boolean f = false;
System.out.println("TNT: "+x+"/"+y+";");
System.out.println("TNT: "+x+"/"+y+";");
if (F.S(F.fI((dsx-x)*(dsx-x)+(dsy-y)*(dsy-y)))<=F.fI(3)) f = true;
setmap(x,y,36,0);
setmap(x,y-1,36,0);
setmap(x,y-2,36,0);
setmap(x,y+1,36,0);
setmap(x,y+2,36,0);
setmap(x-1,y,36,0);
setmap(x-2,y,36,0);
setmap(x+1,y,36,0);
setmap(x+2,y,36,0);
setmap(x-1,y-1,36,0);
setmap(x+1,y-1,36,0);
setmap(x-1,y+1,36,0);
setmap(x+1,y+1,36,0);
return((f) ? 1 : 0);
}
/**
 * Scans bottom-up from row 126, so a tile 6 drops at most one row per call; it moves down when its
 * mapc has bits the tile below lacks, for example -1 over 0.
 */
public static void physbox() throws Exception
{
int i,j;i=0;j=0;
for(i=getleft();i<=getright();i++)
  for(j=128-2;j>=1;j--)
		{
		if (map[i-1][j-1]==6&(~mapc[i-1][j+1-1]&mapc[i-1][j-1])!=0)
		 {
		 map[i-1][j+1-1] = 6;mapc[i-1][j-1] = 0;map[i-1][j-1] = 0;mapc[i-1][j+1-1] = -1;
}
}
}
/**
 * Spreads tiles in the view bottom-up, skipping the edge columns: 13 copies into a non-colliding
 * tile below, and 4 copies down, or sideways when it cannot fall, unless 13 is below.
 */
public static void waterstep() throws Exception
{
int j,i,water;i=0;j=0;water=0;
for(i=getleft()+1;i<=getright()-1;i++)
  for(j=getdown();j>=getup();j--)
		{
		if (map[i-1][j-1]==13&&mapc[i-1][j+1-1]==0) map[i-1][j+1-1] = 13;
		if (map[i-1][j-1]==4)
		{
		if (mapc[i-1][j+1-1]==0&(map[i-1][j+1-1]!=13))
		 	 {
		 	 map[i-1][j+1-1] = 4;mapc[i-1][j+1-1] = 0;
		 	 }
		 	 else
		 	 {
		 	 if (i>2)
		 	  if (mapc[i-1-1][j-1]==0&(map[i-1][j+1-1]!=13))
		 		 	 {
		 		 	 map[i-1-1][j-1] = 4;mapc[i-1-1][j-1] = 0;
		 		 	 }
		 	 if (i<128-1)
		 	  if (mapc[i+1-1][j-1]==0&(map[i-1][j+1-1]!=13))
		 		 	 {
		 		 	 map[i+1-1][j-1] = 4;mapc[i+1-1][j-1] = 0;
		 		 	 }
		 	 }
		// Only the lowest tile 4 found in a column is processed per call.
		break;
		}
}
}
/**
 * Shows a TextBox titled head with initial text io and at most z characters, then blocks the
 * caller.
 */
public static String givetext(String head,String io,int z) throws Exception
{
String two = new String();
Command cmd = new Command(new String(),Command.SCREEN,1);
Display.getDisplay(FW.fw).setCurrent(FW.F);
FW.CD = FW.F;
FW.TB = new TextBox(head,io,z,TextField.ANY);
Display.getDisplay(FW.fw).setCurrent(FW.TB);
FW.CD = FW.TB;
FW.TB.setCommandListener(FW.fw);
cmd = new Command("Ok",Command.OK,1);
FW.CD.addCommand(cmd);
MainCanvas.T.repaint();
MainCanvas.T.serviceRepaints();
// Polls FW.LC every 100 ms and clears it each time, leaving once a non-null value was read.
while(true) 
 {
  Thread.sleep(100);
  Command z1 = FW.LC;
  FW.LC = null; 
  if(z1 != null) break; 
 }
 Display.getDisplay(FW.fw).setCurrent(MainCanvas.T);
FW.CD = MainCanvas.T;
  two = FW.TB.getString();
return(new String(two));
}
/**
 * Coordinates outside 1..128 are ignored silently. Tiles 14 and 36 can't be overwritten, and cells
 * 4 and 13 always get mapc 0.
 */
public static void setmap(int x,int y,int cell,int mode) throws Exception
{
int ls;ls=0;
if (x>=1&x<=128&y>=1&y<=128)
	{
	// Setting 36 onto a 35 writes 36 before calling acttnt, so acttnt's own setmap calls refuse
	// this tile and the chain ends here.
	if ((cell==36)&(map[x-1][y-1]==35))
		{
		map[x-1][y-1] = 36;
		mapc[x-1][y-1] = mode;
		if (acttnt(x,y)!=0)
			{
			}
		}
	else
		if ((map[x-1][y-1]!=14)&(map[x-1][y-1]!=36))
			{
			map[x-1][y-1] = cell;
			mapc[x-1][y-1] = mode;
			if ((cell==4)|(cell==13))  mapc[x-1][y-1] = 0;
			}
	// Placing a 43 claims the first free slot or the one already at (x,y) and asks for its text,
	// default "Hello", up to 40 characters; with every slot taken, no text is stored.
	if (cell==43)
	for(ls=1;ls<=12;ls++)
	{
	if ((sings[ls-1].x==0)|(sings[ls-1].x==x&sings[ls-1].y==y))
	{
	sings[ls-1].x = x;
	sings[ls-1].y = y;
	sings[ls-1].t=(givetext("Text:","Hello",40));
   System.out.println("Табличка в "+x+"/"+y+"="+sings[ls-1].t);
break;
	}
	}
 	 }
}
/**
 * Tile 7 at y and y-1 with tile 8 above: a 3x2 block at y-2..y-3 and one tile at y-4.
 */
public static void settree(int x,int y) throws Exception
{
setmap(x,y,7,-1);
setmap(x,y-1,7,-1);
setmap(x-1,y-2,8,-1);
setmap(x,y-2,8,-1);
setmap(x+1,y-2,8,-1);
setmap(x-1,y-3,8,-1);
setmap(x,y-3,8,-1);
setmap(x+1,y-3,8,-1);
setmap(x,y-4,8,-1);
}
/**
 * Tile 8 is placed before tile 32 so the 32 at (x,y-2) overwrites the tile 8 there; reversing the
 * order would leave that cell as 8.
 */
public static void settree2(int x,int y) throws Exception
{
setmap(x-1,y-2,8,-1);
setmap(x,y-2,8,-1);
setmap(x+1,y-2,8,-1);
setmap(x-1,y-3,8,-1);
setmap(x,y-3,8,-1);
setmap(x+1,y-3,8,-1);
setmap(x-1,y-4,8,-1);
setmap(x+1,y-4,8,-1);
setmap(x,y-4,8,-1);
setmap(x,y-5,8,-1);
setmap(x,y,32,-1);
setmap(x,y-1,32,-1);
setmap(x,y-2,32,-1);
}
/**
 * Builds dy bands over columns x..x+dx-1, each band three rows high: tile 9 at floor and ceiling
 * with tile 3 between at mode 0. A band's ceiling is the next band's floor; setmine(5,123,118,2)
 * fills rows 117..123.
 */
public static void setmine(int x,int y,int dx,int dy) throws Exception
{
int j,i;i=0;j=0;
for(j=0;j<=dy-1;j++)
for(i=1;i<=dx;i++)
		{
setmap(x-1+i,y-j*3,9,-1);
setmap(x-1+i,y-1-j*3,3,0);
setmap(x-1+i,y-2-j*3,3,0);
setmap(x-1+i,y-3-j*3,9,-1);
}
}
/**
 * Three rows over columns x..x+4: tiles 33, 9, 9, 9, 34 at the top, 7 sides around three 9s in the
 * middle, and 7 sides around three 3s at the bottom; the inner cells use mode 0.
 */
public static void sethome(int x,int y) throws Exception
{
setmap(x,y-2,33,-1);
setmap(x+1,y-2,9,-1);
setmap(x+2,y-2,9,-1);
setmap(x+3,y-2,9,-1);
setmap(x+4,y-2,34,-1);
setmap(x,y-1,7,-1);
setmap(x+1,y-1,9,0);
setmap(x+2,y-1,9,0);
setmap(x+3,y-1,9,0);
setmap(x+4,y-1,7,-1);
setmap(x,y,7,-1);
setmap(x+1,y,3,0);
setmap(x+2,y,3,0);
setmap(x+3,y,3,0);
setmap(x+4,y,7,-1);
}
/**
 * Turns each tile 3 in columns 2..127, rows dy..dy1, into bn with chance v/500; v=20 gives 4%.
 */
public static void setres(int bn,int v,int dy,int dy1) throws Exception
{
int x,y;x=0;y=0;
for(x=2;x<=128-1;x++)
for(y=dy;y<=dy1;y++)
		{
		if ((((MainCanvas.RNG.nextInt()&0x7fffffff)%500)<v)&(map[x-1][y-1]==3)) setmap(x,y,bn,-1);
		}
}
/**
 * Fills one column with surface row dy: empty revealed cells above, hidden tile 3 below, tile 14
 * at row 128, and tile 2 at the surface, or 28 in the right half.
 */
public static void setline(int x,int dy) throws Exception
{
int y,i,k;y=0;i=0;k=0;
k = dy;
for(y=1;y<=k-1;y++)
 {
 map[x-1][y-1] = 0;
 mapl[x-1][y-1] = -1;
 mapc[x-1][y-1] = 0;
 }
for(y=128;y>=k;y--)
		{
		mapl[x-1][y-1] = 0;
		setmap(x,y,3,-1);
		// Setting 14 last in row 128 locks that tile, because setmap won't overwrite 14.
		if (y==128) setmap(x,y,14,-1);
		if (y==k)
		{
		if (x<128/2)
		setmap(x,y,2,-1);
		else
		setmap(x,y,28,-1);
		}
		}
// Reveals from the top down to 0..4 rows below the surface; those rows become tile 1.
for(y=1;y<=k+(MainCanvas.RNG.nextInt()&0x7fffffff)%5;y++)
		{
		mapl[x-1][y-1] = -1;
		if (y>k)
		setmap(x,y,1,-1);
		}
}
/**
 * Clears a disc of radius s around (ix,iy) with setmap, so cells beyond the map edge are skipped.
 */
public static void setspace(int ix,int iy,int s) throws Exception
{
int i,j;i=0;j=0;
for(i=ix-s;i<=ix+s;i++)
for(j=iy-s;j<=iy+s;j++)
		{
if (F.S(F.fI((ix-i)*(ix-i)+(j-iy)*(j-iy)))<=F.fI(s))
		setmap(i,j,0,0);
		}
}
/**
 * Slices 16x16 tiles from the sprite sheets into bi, then generates the world: surface at row 88
 * in every column, ten settree and ten settree2 at random columns 2..127, a house at column 5..24,
 * ores, a mine near the bottom, and strips of tile 4 and tile 13.
 */
public static void load() throws Exception
{
int i,j;j=0;i=0;
Image rc = Image.createImage(1,1),ct2 = Image.createImage(1,1),si2 = Image.createImage(1,1);
drawloading();
Image ect3 = Image.createImage("/terrainm.png");
Image b0=Image.createImage("/b0.png");
bi[1-1]=b0;
bi[2-1] = Lib_canvas.rotate_image_from_image(ect3,32,0,16,16,0);
bi[3-1] = Lib_canvas.rotate_image_from_image(ect3,48,0,16,16,0);
bi[4-1] = Lib_canvas.rotate_image_from_image(ect3,16,0,16,16,0);
bi[5-1] = Lib_canvas.rotate_image_from_image(ect3,32,48,16,16,0);
bi[6-1] = Lib_canvas.rotate_image_from_image(ect3,16,64,16,16,0);
bi[7-1] = Lib_canvas.rotate_image_from_image(ect3,32,16,16,16,0);
bi[8-1] = Lib_canvas.rotate_image_from_image(ect3,0,48,16,16,0);
bi[9-1] = Lib_canvas.rotate_image_from_image(ect3,48,48,16,16,0);
bi[10-1] = Lib_canvas.rotate_image_from_image(ect3,48,16,16,16,0);
bi[11-1] = Lib_canvas.rotate_image_from_image(ect3,32,32,16,16,0);
bi[12-1] = Lib_canvas.rotate_image_from_image(ect3,16,32,16,16,0);
bi[13-1] = Lib_canvas.rotate_image_from_image(ect3,64,0,16,16,0);
bi[14-1] = Lib_canvas.rotate_image_from_image(ect3,16,48,16,16,0);
bi[15-1] = Lib_canvas.rotate_image_from_image(ect3,16,16,16,16,0);
bi[16-1] = Lib_canvas.rotate_image_from_image(ect3,0,16,16,16,0);
bi[17-1] = Lib_canvas.rotate_image_from_image(ect3,0,32,16,16,0);
bi[18-1] = Lib_canvas.rotate_image_from_image(ect3,64,16,16,16,0);
bi[19-1] = Lib_canvas.rotate_image_from_image(ect3,48,32,16,16,0);
bi[20-1] = Lib_canvas.rotate_image_from_image(ect3,64,32,16,16,0);
bi[21-1] = Lib_canvas.rotate_image_from_image(ect3,64,64,16,16,0);
bi[22-1] = Lib_canvas.rotate_image_from_image(ect3,32,64,16,16,0);
bi[23-1] = Lib_canvas.rotate_image_from_image(ect3,48,64,16,16,0);
bi[24-1] = Lib_canvas.rotate_image_from_image(ect3,0,64,16,16,0);
bi[25-1] = Lib_canvas.rotate_image_from_image(ect3,0,80,16,16,0);
bi[26-1] = Lib_canvas.rotate_image_from_image(ect3,16,80,16,16,0);
bi[27-1] = Lib_canvas.rotate_image_from_image(ect3,32,80,16,16,0);
bi[28-1] = Lib_canvas.rotate_image_from_image(ect3,48,80,16,16,0);
bi[29-1] = Lib_canvas.rotate_image_from_image(ect3,64,80,16,16,0);
bi[30-1] = Lib_canvas.rotate_image_from_image(ect3,80,0,16,16,0);
bi[31-1] = Lib_canvas.rotate_image_from_image(ect3,80,16,16,16,0);
bi[32-1] = Lib_canvas.rotate_image_from_image(ect3,80,32,16,16,0);
bi[33-1] = Lib_canvas.rotate_image_from_image(ect3,80,48,16,16,0);
bi[34-1] = Lib_canvas.rotate_image_from_image(ect3,80,64,16,16,0);
bi[35-1] = Lib_canvas.rotate_image_from_image(ect3,80,64,16,16,2);
bi[36-1] = Lib_canvas.rotate_image_from_image(ect3,48,96,16,16,0);
bi[37-1] = Lib_canvas.rotate_image_from_image(ect3,80,96,16,16,0);
bi[38-1] = Lib_canvas.rotate_image_from_image(ect3,64,48,16,16,0);
bi[39-1] = Lib_canvas.rotate_image_from_image(ect3,96,0,16,16,0);
bi[40-1] = Lib_canvas.rotate_image_from_image(ect3,96,16,16,16,0);
bi[41-1] = Lib_canvas.rotate_image_from_image(ect3,96,32,16,16,0);
bi[42-1] = Lib_canvas.rotate_image_from_image(ect3,80,80,16,16,0);
bi[43-1] = Lib_canvas.rotate_image_from_image(ect3,96,48,16,16,0);
bi[44-1] = Lib_canvas.rotate_image_from_image(ect3,96,96,16,16,0);
bi[45-1] = Lib_canvas.rotate_image_from_image(ect3,0,112,16,16,0);
bi[46-1] = Lib_canvas.rotate_image_from_image(ect3,16,112,16,16,0);
bi[47-1] = Lib_canvas.rotate_image_from_image(ect3,32,112,16,16,0);
bi[100-1] = Lib_canvas.rotate_image_from_image(ect3,96,64,16,16,0);
bi[99-1] = Lib_canvas.rotate_image_from_image(ect3,96,80,16,16,0);
Image armor = Image.createImage("/armor.png");
ar1 = Lib_canvas.rotate_image_from_image(armor,0,0,16,16,0);
ar2 = Lib_canvas.rotate_image_from_image(armor,0,16,16,16,0);
ar3 = Lib_canvas.rotate_image_from_image(armor,0,32,16,16,0);
ar4 = Lib_canvas.rotate_image_from_image(armor,0,48,16,16,0);
Image icon = Image.createImage("/items.png");
bi[101-1] = Lib_canvas.rotate_image_from_image(icon,0,0,16,16,0);
bi[102-1] = Lib_canvas.rotate_image_from_image(icon,16,0,16,16,0);
bi[103-1] = Lib_canvas.rotate_image_from_image(icon,32,0,16,16,0);
bi[104-1] = Lib_canvas.rotate_image_from_image(icon,48,0,16,16,0);
bi[105-1] = Lib_canvas.rotate_image_from_image(icon,0,16,16,16,0);
bi[106-1] = Lib_canvas.rotate_image_from_image(icon,16,16,16,16,0);
bi[107-1] = Lib_canvas.rotate_image_from_image(icon,32,16,16,16,0);
bi[108-1] = Lib_canvas.rotate_image_from_image(icon,48,16,16,16,0);
bi[109-1] = Lib_canvas.rotate_image_from_image(icon,0,32,16,16,0);
bi[110-1] = Lib_canvas.rotate_image_from_image(icon,16,32,16,16,0);
bi[111-1] = Lib_canvas.rotate_image_from_image(icon,32,32,16,16,0);
bi[112-1] = Lib_canvas.rotate_image_from_image(icon,48,32,16,16,0);
bi[113-1] = Lib_canvas.rotate_image_from_image(icon,0,48,16,16,0);
bi[114-1] = Lib_canvas.rotate_image_from_image(icon,16,48,16,16,0);
bi[115-1] = Lib_canvas.rotate_image_from_image(icon,32,48,16,16,0);
bi[116-1] = Lib_canvas.rotate_image_from_image(icon,48,48,16,16,0);
bi[117-1] = Lib_canvas.rotate_image_from_image(icon,0,64,16,16,0);
bi[118-1] = Lib_canvas.rotate_image_from_image(icon,16,64,16,16,0);
bi[119-1] = Lib_canvas.rotate_image_from_image(icon,32,64,16,16,0);
bi[120-1] = Lib_canvas.rotate_image_from_image(icon,48,64,16,16,0);
bi[121-1] = Lib_canvas.rotate_image_from_image(armor,16,0,16,16,0);
bi[122-1] = Lib_canvas.rotate_image_from_image(armor,16,16,16,16,0);
bi[123-1] = Lib_canvas.rotate_image_from_image(armor,16,32,16,16,0);
bi[124-1] = Lib_canvas.rotate_image_from_image(armor,16,48,16,16,0);
bi[125-1] = Lib_canvas.rotate_image_from_image(armor,32,0,16,16,0);
bi[126-1] = Lib_canvas.rotate_image_from_image(armor,32,16,16,16,0);
bi[127-1] = Lib_canvas.rotate_image_from_image(armor,32,32,16,16,0);
bi[128-1] = Lib_canvas.rotate_image_from_image(armor,32,48,16,16,0);
bi[129-1] = Lib_canvas.rotate_image_from_image(armor,48,0,16,16,0);
bi[130-1] = Lib_canvas.rotate_image_from_image(armor,48,16,16,16,0);
bi[131-1] = Lib_canvas.rotate_image_from_image(armor,48,32,16,16,0);
bi[132-1] = Lib_canvas.rotate_image_from_image(armor,48,48,16,16,0);
bi[133-1] = Lib_canvas.rotate_image_from_image(icon,64,0,16,16,0);
bi[134-1] = Lib_canvas.rotate_image_from_image(icon,64,64,16,16,0);
bi[135-1] = Lib_canvas.rotate_image_from_image(icon,80,0,16,16,0);
rain=(Image.createImage("/rain.png"));
snow=(Image.createImage("/snow.png"));
f1=(Image.createImage("/fir.png"));
f2 = Lib_canvas.rotate_image_from_image(f1,0,0,16,16,2);
for(i=1;i<=3;i++)
	{
	String je="/dm"+i;
	Image eee=Image.createImage(je+".png");
	dm[i-1] = eee;
	}
int jj;
// Every column must exist before trees and houses are placed on row 87, or setline would overwrite
// them.
for(i=1;i<=128;i++)
setline(i,128-40);
 for(j=1;j<=10;j++)
 {
 i=(MainCanvas.RNG.nextInt()&0x7fffffff)%(128-2)+2;
 jj = 128-41;
 settree(i,jj);
 i=(MainCanvas.RNG.nextInt()&0x7fffffff)%(128-2)+2;
 jj = 128-41;
 settree2(i,jj);
 }
 i=(MainCanvas.RNG.nextInt()&0x7fffffff)%20+5;
 jj = 128-41;
  sethome(i,jj);
// Tile 10 replaces tile 3 first, so the later tile 11 pass can only take tiles 3 that are left.
setres(10,20,15,128-1);
setres(11,10,40,128-1);
setmine(5,128-5,128-10,2);
// Columns 44..59 get tile 4 and columns 69..84 get tile 13, both on the surface row 88.
for(j=128/2-20;j<=128/2-5;j++)
 setmap(j,128-40,4,0);
for(j=128/2+5;j<=128/2+20;j++)
 setmap(j,128-40,13,0);
// The start tile is column 64, four rows above the row 87 where trees stand.
swx = 128/2;swy = 128-41-4;
}
/**
 * Draws a centred "Load..." box and repaints at once, so it shows while load() is still running.
 */
public static void drawloading() throws Exception
{
int xx;int yy;
int sizex = MainCanvas.G.getFont().stringWidth("Load...")+4;
int sizey = MainCanvas.G.getFont().getHeight()+4;
xx = (MainCanvas.I.getWidth()-sizex)/2;yy = (MainCanvas.I.getHeight()-sizey)/2;
 MainCanvas.G.setColor(0,0,0);
 MainCanvas.G.fillRect(xx,yy,sizex,sizey);MainCanvas.G.setColor(255,255,255);
 MainCanvas.G.drawRect(xx,yy,sizex,sizey);MainCanvas.G.drawString("Load...",xx+2,yy+2,Graphics.LEFT+Graphics.TOP);
 MainCanvas.T.repaint();MainCanvas.T.serviceRepaints();
}
}
