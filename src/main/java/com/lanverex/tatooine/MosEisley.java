package com.lanverex.tatooine;

import com.lanverex.Lightsaber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

final class MosEisley
{
  private MosEisley() {}

  // ---------------------------------------------------------------- plan

  private record Spot( double x, double z, double radius )
  {
    /**
     * Whether this spot keeps at least {@code gap} between its edge and every taken spot; true
     * when the list is empty.
     */
    boolean clear( List<Spot> taken, double gap )
    {
      for ( Spot spot : taken )
      {
        double dx = x - spot.x, dz = z - spot.z;
        // Distances are compared as squares to avoid a square root. Two spots clash when their
        // centres are closer than both radii plus the gap; for example, radii 13 and 5 with gap 3
        // need at least 21 blocks between centres.
        if ( dx * dx + dz * dz < (radius + spot.radius + gap) * (radius + spot.radius + gap) ) return false;
      }
      return true;
    }
  }

  static void plan( StructurePiecesBuilder pieces, BlockPos origin, long seed, Structure.GenerationContext context )
  {
    RandomSource random = RandomSource.create( seed );
    List<Spot> taken = new ArrayList<>();

    // City centre: the market.
    add( pieces, context, origin, 0, 0, Rotation.NONE, random.nextLong(), TatooinePiece.Kind.MARKET, new int[0],
        -13, -1, -13, 13, 7, 13 );
    taken.add( new Spot( 0, 0, 13 ) );

    // The cantina, at a random angle on a ring around the market.
    double angle = random.nextDouble() * Math.PI * 2;
    // A ring of 27 keeps the cantina (spot radius 14) clear of the market (13) with no overlap
    // check. The bays at 60 are not checked against each other either.
    double x = Math.cos( angle ) * 27, z = Math.sin( angle ) * 27;
    add( pieces, context, origin, x, z, facing( x, z ), random.nextLong(), TatooinePiece.Kind.CANTINA, new int[0],
        -12, -3, -17, 12, 10, 12 );
    taken.add( new Spot( x, z, 14 ) );

    // The docking bays: three on an outer ring, roughly evenly spread.
    double bay = random.nextDouble() * Math.PI * 2;
    for ( int i = 0; i < 3; i++ )
    {
      // The three bays are spaced 120 degrees apart, each nudged by up to ±0.25 radians.
      double a = bay + i * Math.PI * 2 / 3 + (random.nextDouble() - 0.5) * 0.5;
      x = Math.cos( a ) * 60;
      z = Math.sin( a ) * 60;
      add( pieces, context, origin, x, z, facing( x, z ), random.nextLong(), TatooinePiece.Kind.DOCKING_BAY, new int[0],
          -16, -6, -21, 16, 6, 16 );
      taken.add( new Spot( x, z, 17 ) );
    }

    // Houses scattered through the city, in three styles.
    for ( int placed = 0, tries = 0; placed < 26 && tries < 400; tries++ )
    {
      double a = random.nextDouble() * Math.PI * 2;
      double distance = 17 + random.nextDouble() * 55;
      x = Math.cos( a ) * distance;
      z = Math.sin( a ) * distance;
      int style = random.nextInt( 3 );
      double radius = style == 0 ? 3.5 + random.nextDouble() * 2.5 : 4 + random.nextDouble() * 3;
      // Every random value for a house is drawn before the clearance check, so each try draws the
      // same number of values whether it is kept or not.
      int material = random.nextInt( WALLS.length ), height = 3 + random.nextInt( 2 );
      long pieceSeed = random.nextLong();
      // The spot is padded beyond the hut radius: by 3 for style 2, which carries a tower beside
      // the dome, and by 1 for the others.
      Spot spot = new Spot( x, z, radius + (style == 2 ? 3 : 1) );
      // A rejected spot still used up its random draws, so the sequence of values depends on how
      // many tries fail. The same seed still gives the same city.
      if ( !spot.clear( taken, 3 ) ) continue;
      taken.add( spot );

      // The half-width for a style 2 house adds 5 to make room for the tower. For example, radius
      // 4.2 gives ceil 5 + 5 = 10, so the box spans -10..10 on x. The box reaches two extra blocks
      // north for the door canopy.
      int half = Mth.ceil( radius ) + (style == 2 ? 5 : 2);
      add( pieces, context, origin, x, z, facing( x, z ), pieceSeed, TatooinePiece.Kind.TOWN_HOUSE,
          new int[] { (int) (radius * 10), style, material, height }, -half, -2, -half - 2, half, height + 9, half );
      placed++;
    }

    // Lamps and vaporators, alternating, in the free gaps.
    for ( int placed = 0, tries = 0; placed < 22 && tries < 200; tries++ )
    {
      double a = random.nextDouble() * Math.PI * 2;
      double distance = 14 + random.nextDouble() * 60;
      x = Math.cos( a ) * distance;
      z = Math.sin( a ) * distance;
      Spot spot = new Spot( x, z, 1.5 );
      if ( !spot.clear( taken, 1.5 ) ) continue;
      taken.add( spot );
      // The kind alternates by the count of placed pieces, not by tries, so rejected spots do not
      // break the lamp/vaporator alternation.
      boolean lamp = placed % 2 == 0;
      add( pieces, context, origin, x, z, Rotation.NONE, random.nextLong(),
          lamp ? TatooinePiece.Kind.LAMP : TatooinePiece.Kind.VAPORATOR, new int[0], -1, 0, -1, 1, 7, 1 );
      placed++;
    }
  }

  /** The rotation that turns a model's north-side door toward the structure centre. */
  private static Rotation facing( double x, double z )
  {
    // Rotation follows the dominant axis; when |x| equals |z| the z rule decides. A piece to the
    // east (x > 0) turns counterclockwise.
    if ( Math.abs( x ) > Math.abs( z) ) return x > 0 ? Rotation.COUNTERCLOCKWISE_90 : Rotation.CLOCKWISE_90;
    return z > 0 ? Rotation.NONE : Rotation.CLOCKWISE_180;
  }

  private static void add( StructurePiecesBuilder pieces, Structure.GenerationContext context, BlockPos origin,
      double x, double z, Rotation rotation, long seed, TatooinePiece.Kind kind, int[] data,
      int x0, int y0, int z0, int x1, int y1, int z1 )
  {
    // Offsets are rounded, not truncated: an offset of -0.6 becomes -1, not 0, so pieces stay
    // symmetric about the origin.
    int gx = origin.getX() + (int) Math.round( x ), gz = origin.getZ() + (int) Math.round( z );
    // The piece sits one block below the generation-time surface height, so local y = 0 is the top
    // ground block and y = 1 is the first open layer. Each piece samples its own column, so pieces
    // on a slope sit at different heights.
    int y = context.chunkGenerator().getBaseHeight( gx, gz, Heightmap.Types.WORLD_SURFACE_WG,
        context.heightAccessor(), context.randomState() ) - 1;
    BlockPos at = new BlockPos( gx, y, gz );
    // The first box is the piece's full extent; the second starts at y = 1 and reaches at least y
    // = 2, so it covers only the part above the ground line. Both are rotated about the same
    // anchor, so local offsets map the same way for each.
    pieces.addPiece( new TatooinePiece( kind, at, rotation, seed,
        TatooinePiece.box( at, rotation, x0, y0, z0, x1, y1, z1 ),
        TatooinePiece.box( at, rotation, x0, 1, z0, x1, Math.max( 2, y1 ), z1 ), data ) );
  }

  // ------------------------------------------------------------- elements

  private static final BlockState[] WALLS = { Places.SMOOTH_SANDSTONE, Places.SANDSTONE, Places.PLASTER };
  private static final BlockState TRIM = Places.CUT_SANDSTONE, FLOOR = Places.SMOOTH_SANDSTONE;
  private static final BlockState DARK_FLOOR = Places.DECK;
  private static final BlockState LANTERN = Places.block( "lantern" ),
      SOUL_LANTERN = Places.block( "soul_lantern" ).setValue( BlockStateProperties.HANGING, true );
  private static final String[] DOORS = { "spruce_door", "jungle_door", "acacia_door", "dark_oak_door" };

  /** A two-block door of a random wood at (x, z), opening toward the outside. */
  private static void door( Build build, int x, int z, Direction outside )
  {
    BlockState door = Places.block( DOORS[build.random.nextInt( DOORS.length )] )
        .setValue( BlockStateProperties.HORIZONTAL_FACING, outside.getOpposite() );
    build.set( x, 1, z, door.setValue( BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER ) );
    build.set( x, 2, z, door.setValue( BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER ) );
  }

  private static void window( Build build, int x, int y, int z, Direction.Axis along )
  {
    boolean bars = build.random.nextInt( 3 ) != 0;
    BlockState state = Places.block( bars ? "iron_bars" : "brown_stained_glass_pane" );
    if ( along == Direction.Axis.Z )
      state = state.setValue( BlockStateProperties.NORTH, true ).setValue( BlockStateProperties.SOUTH, true );
    else
      state = state.setValue( BlockStateProperties.EAST, true ).setValue( BlockStateProperties.WEST, true );
    build.set( x, y, z, state );
  }

  private static void canopy( Build build, int x, int z, int y )
  {
    BlockState plank = Places.block( "spruce_trapdoor" ).setValue( BlockStateProperties.HALF, Half.BOTTOM );
    for ( int dx = -1; dx <= 1; dx++ ) build.set( x + dx, y, z, plank );
    int style = build.random.nextInt( 3 );
    if ( style >= 1 ) build.set( x - 1, y - 1, z, LANTERN.setValue( BlockStateProperties.HANGING, true ) );
    if ( style == 2 ) build.set( x + 1, y - 1, z, LANTERN.setValue( BlockStateProperties.HANGING, true ) );
  }

  // ----------------------------------------------------------------- hut

  static void house( Build build )
  {
    double radius = build.data[0] / 10.0;
    int style = build.data[1];
    // floorMod keeps any stored material index, even a negative one, inside WALLS.
    BlockState wall = WALLS[Math.floorMod( build.data[2], WALLS.length )];
    int height = build.data[3];

    switch ( style )
    {
      case 0 ->
      {
        domeHut( build, radius, height, wall );
        hutInterior( build, radius, false );
      }
      case 1 -> terraceHouse( build, radius, height, wall );
      default ->
      {
        domeHut( build, radius, height, wall );
        // The tower is built just past the hut's east wall at floor(radius) + 1, and it takes the
        // hut's wall height as its base.
        tower( build, Mth.floor( radius ) + 1, 0, height, wall );
        hutInterior( build, radius, true );
      }
    }
  }

  /** A round hut with a dome roof, a door, windows and a piece of clutter on the roof. */
  private static void domeHut( Build build, double radius, int height, BlockState wall )
  {
    int R = Mth.floor( radius );

    build.disc( 0, 0, 0, radius, FLOOR );
    for ( int y = 1; y <= height; y++ )
    {
      // The ring is one block thick, with trim on the bottom course, and its inside is cleared on
      // every layer.
      build.ring( 0, y, 0, radius - 1, radius, y == 1 ? TRIM : wall );
      build.disc( 0, y, 0, radius - 1, Places.AIR );
    }

    // The drum the dome rests on overhangs the walls a little.
    build.ring( 0, height + 1, 0, radius - 0.3, radius + 0.75, Places.SANDSTONE_SLAB );
    double rise = 0.65;
    build.dome( 0, height + 1, 0, radius, rise, 1.0, wall, true, Places.AIR );
    // The crown is the top layer of the dome. For example, radius 5 and rise 0.65 give floor(3.25)
    // = 3 layers above height + 1.
    int crown = height + 1 + Mth.floor( radius * rise );
    roofPiece( build, 0, crown + 1, 0 );

    // The door, jambs, lintel and a little canopy above it, on the north side.
    build.fill( 0, 1, -R - 1, 0, 2, -R + 1, Places.AIR );
    for ( int side = -1; side <= 1; side += 2 )
    {
      for ( int y = 1; y <= height; y++ ) build.set( side, y, -R, y == 1 ? TRIM : wall );
    }
    door( build, 0, -R, Direction.NORTH );
    build.set( 0, 3, -R, TRIM );
    canopy( build, 0, -R - 1, 3 );

    // Windows at eye height on both sides and, on the broader domes, one at the back.
    window( build, R, 2, 0, Direction.Axis.Z );
    window( build, -R, 2, 0, Direction.Axis.Z );
    if ( radius >= 4.5 ) window( build, 0, 2, R, Direction.Axis.X );

    // A lantern hanging under the crown.
    build.set( 0, crown - 1, 0, Places.block( "lantern" ).setValue( BlockStateProperties.HANGING, true ) );

    // A waterpot at the back of the hut, chained up to the eaves.
    double spot = Math.PI * (0.15 + 0.7 * build.random.nextDouble());
    int px = (int) Math.round( Math.cos( spot ) * (radius + 0.6) );
    int pz = (int) Math.round( Math.sin( spot ) * (radius + 0.6) );
    build.set( px, 1, pz, Places.block( "cauldron" ) );
    build.fill( px, 2, pz, px, height + 1, pz, Places.block( "iron_chain" ).setValue( BlockStateProperties.AXIS, Direction.Axis.Y ) );

    // Scrap by the wall: a barrel or two and the odd pot, off the sides of the hut, never by the door.
    int scrap = 1 + build.random.nextInt( 3 );
    for ( int i = 0; i < scrap; i++ )
    {
      // The angle lies either near 0..π or, after adding 0.95π, in the opposite band. The checks
      // below then drop any spot at the door or on the waterpot.
      double a = Math.PI * (-0.05 + 1.1 * build.random.nextDouble()) + (build.random.nextBoolean() ? 0 : Math.PI * 0.95);
      boolean pot = build.random.nextInt( 3 ) == 0;
      int x = (int) Math.round( Math.cos( a ) * (radius + 0.7) ), z = (int) Math.round( Math.sin( a ) * (radius + 0.7) );
      // This skips anything on the north face within two blocks of the door line.
      if ( z < -R + 1 && Math.abs( x ) <= 2 ) continue;
      if ( x == px && z == pz ) continue;
      build.set( x, 1, z, Places.block( pot ? "decorated_pot" : "barrel" ) );
    }
  }

  /** The belongings inside a dome hut: a bed, two or three crafts, a pot and, in the broader huts, a table. */
  private static void hutInterior( Build build, double radius, boolean tower )
  {
    int R = Mth.floor( radius );
    double inside = radius - 1;
    Furnish home = new Furnish( build,
        (x, z) -> x * x + z * z <= inside * inside && (!tower || x < R - 1 || Math.abs( z ) > 1 ),
        -Mth.ceil( inside ), Mth.ceil( inside ), -Mth.ceil( inside ), Mth.ceil( inside ), 0, -R + 1 );
    home.place( Furnish.Module.BED );
    List<Furnish.Module> crafts = new ArrayList<>( List.of( Furnish.Module.KITCHEN, Furnish.Module.STORAGE,
        Furnish.Module.WORKSHOP, Furnish.Module.BENCH ) );
    Collections.shuffle( crafts, new Random( build.random.nextLong() ) );
    // Larger huts, radius 5 or more, get three of the shuffled crafts; smaller ones get two. The
    // list holds four, so get(i) stays in range.
    for ( int i = 0, crafting = radius >= 5 ? 3 : 2; i < crafting; i++ ) home.place( crafts.get( i ) );
    home.place( Furnish.Module.POTTERY );
    if ( radius >= 4.5 ) home.table();
  }

  /**
   * A flat-roofed house: walls with a slab parapet, an outside ladder up to the roof,
   * a water cauldron and barrels by the side wall.
   */
  private static void terraceHouse( Build build, double radius, int height, BlockState wall )
  {
    // Length is never below 3. For example, radius 4.4 gives width 4 and length round(3.52) = 4,
    // which is deep enough for the back room.
    int length = Math.max( 3, (int) Math.round( radius * 0.8 ) ), width = (int) Math.round( radius );

    for ( int x = -width; x <= width; x++ )
    {
      for ( int z = -length; z <= length; z++ )
      {
        boolean corner = Math.abs( x ) == width && Math.abs( z ) == length;
        // Corners are skipped at every height, so the house has notched corners.
        if ( corner ) continue;
        boolean wallCell = Math.abs( x ) == width || Math.abs( z ) == length;
        build.set( x, 0, z, FLOOR );
        for ( int y = 1; y <= height; y++ )
          build.set( x, y, z, wallCell ? (y == 1 || y == height ? TRIM : wall) : Places.AIR );
        build.set( x, height + 1, z, wall );
        boolean parapet = Math.abs( x ) == width || Math.abs( z ) == length
            || (Math.abs( x ) == width - 1 && Math.abs( z ) == length)
            || (Math.abs( x ) == width && Math.abs( z ) == length - 1);
        // The slab course sits only on wall cells; interior parapet cells are cleared to air.
        if ( wallCell ) build.set( x, height + 2, z, Places.SANDSTONE_SLAB );
        else if ( parapet ) build.set( x, height + 2, z, Places.AIR );
      }
    }

    // Front door on the street side, windows round the other walls.
    door( build, 0, -length, Direction.NORTH );
    build.set( 0, 3, -length, TRIM );
    canopy( build, 0, -length - 1, 3 );
    for ( int x = -width + 2; x <= width - 2; x += 3 ) window( build, x, 2, length, Direction.Axis.X );
    window( build, width, 2, 0, Direction.Axis.Z );
    window( build, -width, 2, 0, Direction.Axis.Z );
    if ( width >= 5 )
    {
      window( build, -width + 2, 2, -length, Direction.Axis.X );
      window( build, width - 2, 2, -length, Direction.Axis.X );
    }

    // On deeper houses, a back room behind an inner wall with a doorway.
    boolean loft = length >= 4;
    if ( loft )
    {
      for ( int x = -width + 1; x <= width - 1; x++ )
      {
        for ( int y = 1; y <= height; y++ )
          build.set( x, y, 1, x == 0 && y <= 2 ? Places.AIR : wall );
      }
    }
    build.set( 0, height, loft ? -1 : 0, LANTERN.setValue( BlockStateProperties.HANGING, true ) );
    if ( loft ) build.set( 0, height, length - 1, LANTERN.setValue( BlockStateProperties.HANGING, true ) );

    // The roof gets a dome, a vaporator or a sitting spot under an awning.
    int rooftop = build.random.nextInt( 3 );
    if ( rooftop == 0 )
    {
      double dome = Math.min( width, length ) - 0.5;
      build.dome( 0, height + 2, 0, dome, 0.8, 1.0, wall, false, Places.AIR );
      roofPiece( build, 0, height + 2 + Mth.floor( dome * 0.8 ) + 1, 0 );
    }
    else if ( rooftop == 1 )
      Places.vaporator( build, width - 2, height + 2, length - 2 );
    else
      rooftop( build, height );

    // Exterior ladder from the ground, up the outer wall, onto the roof.
    for ( int y = 1; y <= height + 2; y++ )
      build.set( width + 1, y, length - 2, Places.block( "ladder" ).setValue( BlockStateProperties.HORIZONTAL_FACING, Direction.EAST ) );
    // This clears the roof-edge slab where the ladder reaches the roof, so the ladder can be
    // climbed onto it.
    build.set( width, height + 2, length - 2, Places.AIR );

    // Street-level scrap by the other side wall: a water cauldron and a barrel or two.
    build.set( -width - 1, 1, length - 2, Places.block( "water_cauldron" ).setValue( BlockStateProperties.LEVEL_CAULDRON, 3 ) );
    build.set( -width - 1, 1, length - 3, Places.block( "barrel" ) );
    if ( build.random.nextBoolean() ) build.set( -width - 1, 2, length - 3, Places.block( "barrel" ) );

    // Furnish the front room, and the back room if there is one; the bed goes in the back room when it exists.
    int split = loft ? 0 : length - 1;
    Furnish down = new Furnish( build, (x, z) -> Math.abs( x ) <= width - 1 && z >= -length + 1 && z <= split,
        -width + 1, width - 1, -length + 1, split, 0, -length + 1 );
    down.place( Furnish.Module.KITCHEN );
    down.place( build.random.nextBoolean() ? Furnish.Module.BENCH : Furnish.Module.STORAGE );
    down.place( Furnish.Module.POTTERY );
    down.table();
    if ( loft )
    {
      Furnish up = new Furnish( build, (x, z) -> Math.abs( x ) <= width - 1 && z >= 2 && z <= length - 1,
          -width + 1, width - 1, 2, length - 1, 0, 2 );
      up.place( Furnish.Module.BED );
      if ( width >= 5 ) up.place( Furnish.Module.BED );
      up.place( build.random.nextBoolean() ? Furnish.Module.STORAGE : Furnish.Module.WORKSHOP );
    }
    else down.place( Furnish.Module.BED );
  }

  /** A sitting spot on the roof: a fence-and-trapdoor table, two stair seats, a cloth awning on posts and a lantern. */
  private static void rooftop( Build build, int height )
  {
    int y = height + 2, x = -1, z = -1;
    build.set( x, y, z, Places.block( "spruce_fence" ) );
    build.set( x, y + 1, z, Places.block( "spruce_trapdoor" ).setValue( BlockStateProperties.HALF, Half.BOTTOM ) );
    build.set( x - 1, y, z, Places.block( "spruce_stairs" ).setValue( BlockStateProperties.HORIZONTAL_FACING, Direction.WEST ) );
    build.set( x + 1, y, z, Places.block( "spruce_stairs" ).setValue( BlockStateProperties.HORIZONTAL_FACING, Direction.EAST ) );
    String cloth = new String[] { "white_wool", "orange_wool", "light_gray_wool" }[build.random.nextInt( 3 )];
    for ( int dx = -2; dx <= 2; dx++ )
    {
      for ( int dz = -2; dz <= 2; dz++ )
      {
        if ( Math.abs( dx ) == 2 && Math.abs( dz ) == 2 ) build.fill( x + dx, y, z + dz, x + dx, y + 2, z + dz, Places.block( "spruce_fence" ) );
        build.set( x + dx, y + 3, z + dz, Places.block( cloth ) );
      }
    }
    build.set( x, y + 2, z, LANTERN.setValue( BlockStateProperties.HANGING, true ) );
  }

  /** A round tower beside a dome hut, with a ladder inside and a small dome on top. */
  private static void tower( Build build, int fx, int fz, int hutHeight, BlockState wall )
  {
    // The tower stands four blocks above the hut walls.
    int height = hutHeight + 4;
    for ( int y = 0; y <= height; y++ )
    {
      // The tower is centred one block east of fx, so the hut-side opening below reaches from fx -
      // 1 to fx.
      build.ring( fx + 1, y, fz, 1.2, 2.3, y == 1 ? TRIM : wall );
      if ( y > 0 ) build.disc( fx + 1, y, fz, 1.2, Places.AIR );
      else build.disc( fx + 1, y, fz, 1.2, FLOOR );
    }
    build.ring( fx + 1, height + 1, fz, 1.8, 3, Places.SANDSTONE_SLAB );
    build.dome( fx + 1, height + 1, fz, 2.3, 0.9, 1, wall, true, Places.AIR );
    // 2.3 × 0.9 floors to 2, so the roof piece sits three layers above the dome base.
    roofPiece( build, fx + 1, height + 1 + Mth.floor( 2.3 * 0.9 ) + 1, fz );

    // Openings near the top, a passage from the hut at the foot, a ladder up the inside and two slab ledges.
    build.set( fx + 3, height - 1, fz, Places.AIR );
    window( build, fx + 1, height - 1, fz + 2, Direction.Axis.X );
    build.fill( fx - 1, 1, fz, fx, 2, fz, Places.AIR );
    for ( int y = 1; y <= height - 2; y++ )
      build.set( fx + 2, y, fz, Places.block( "ladder" ).setValue( BlockStateProperties.HORIZONTAL_FACING, Direction.WEST ) );
    build.set( fx + 1, height - 2, fz - 1, Places.SANDSTONE_SLAB.setValue( BlockStateProperties.SLAB_TYPE, SlabType.TOP ) );
    build.set( fx + 1, height - 2, fz + 1, Places.SANDSTONE_SLAB.setValue( BlockStateProperties.SLAB_TYPE, SlabType.TOP ) );

    // A lantern hung from a chain under the dome, and a barrel at the foot.
    build.set( fx + 1, height + 1, fz, LANTERN.setValue( BlockStateProperties.HANGING, true ) );
    build.set( fx + 1, height + 2, fz, Places.block( "iron_chain" ).setValue( BlockStateProperties.AXIS, Direction.Axis.Y ) );
    build.set( fx + 1, 1, fz + 1, Places.block( "barrel" ) );
  }

  private static void roofPiece( Build build, int x, int y, int z )
  {
    switch ( build.random.nextInt( 4 ) )
    {
      case 0 ->
      {
        build.set( x, y, z, Places.block( "lightning_rod" ) );
        build.set( x, y + 1, z, Places.block( "lightning_rod" ) );
      }
      case 1 -> build.set( x, y, z, Places.block( "hopper" ) );
      case 2 -> build.set( x, y, z, Places.block( "daylight_detector" ) );
      default ->
      {
        // Iron bars with an end rod on top.
        build.set( x, y, z, Places.block( "iron_bars" ) );
        build.set( x, y + 1, z, Places.block( "end_rod" ) );
      }
    }
  }

  // -------------------------------------------------------- town pieces

  static void cantina( Build build )
  {
    BlockState wall = Places.PLASTER;

    // The dome, sunk below street level; the entrance runs out to the north.
    int R = 10;
    build.disc( 0, -2, 0, R, DARK_FLOOR );
    for ( int y = -1; y <= 3; y++ )
    {
      build.ring( 0, y, 0, R - 1, R, y == 3 ? TRIM : wall );
      build.disc( 0, y, 0, R - 1, Places.AIR );
    }
    build.dome( 0, 4, 0, R, 0.42, 1, wall, true, Places.AIR );

    // The entrance hall on the north side, with steps down into the room.
    for ( int z = -15; z <= -10; z++ )
    {
      for ( int x = -3; x <= 3; x++ )
      {
        for ( int y = -2; y <= 4; y++ )
        {
          boolean frame = Math.abs( x ) == 3 || z == -15 || y == 4 || y == -2;
          build.set( x, y, z, frame ? (y == 4 ? TRIM : Places.SMOOTH_SANDSTONE) : Places.AIR );
        }
      }
    }
    build.fill( -2, -1, -14, 2, 0, -12, Places.SMOOTH_SANDSTONE );
    BlockState stair = Places.block( "sandstone_stairs" ).setValue( BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH );
    build.fill( -2, -1, -11, 2, -1, -11, Places.SMOOTH_SANDSTONE );
    build.fill( -2, 0, -11, 2, 0, -11, stair );
    build.fill( -2, -1, -10, 2, -1, -10, stair );
    // This opens the dome wall at z = -9 so the hall meets the sunken room.
    build.fill( -2, -1, -9, 2, 3, -9, Places.AIR );   // through the dome wall into the hall
    build.fill( -1, 1, -15, 1, 2, -15, Places.AIR );  // the doorway out to the street
    build.set( 0, 3, -15, Places.AIR );

    // The bar counter: a quartz ring, open at the back.
    for ( int x = -4; x <= 4; x++ )
    {
      for ( int z = -4; z <= 4; z++ )
      {
        double d = Math.sqrt( x * x + z * z );
        // The counter ring leaves a gap at the back, where z ≥ 3 and |x| ≤ 1, so the bartender can
        // get inside.
        if ( d > 2.6 && d <= 3.6 && (z < 3 || Math.abs( x ) > 1) )
          build.set( x, -1, z, Places.block( "smooth_quartz" ) );
      }
    }

    // Behind the counter: a barrel, a brewing stand and a cauldron.
    build.set( -1, -1, 0, Places.block( "barrel" ) );
    build.set( 1, -1, 0, Places.block( "brewing_stand" ) );
    build.set( 0, -1, -1, Places.block( "cauldron" ) );

    // Stools in a ring around the bar, leaving the back open.
    for ( int i = 0; i < 10; i++ )
    {
      double ba = i * Math.PI * 2 / 10;
      int bx = (int) Math.round( Math.cos( ba ) * (R - 5) ), bz = (int) Math.round( Math.sin( ba ) * (R - 5) );
      // Stools at the back of the bar ring are skipped to match the opening in the counter.
      if ( bz >= 4 && Math.abs( bx ) <= 1 ) continue;
      build.set( bx, -1, bz, Places.block( "dark_oak_fence" ) );
      build.set( bx, 0, bz, Places.block( "light_gray_carpet" ) );
    }

    // Tables: a trapdoor on a fence post, with a stair seat on each side.
    for ( int[] spot : new int[][] { { R - 3, -3 }, { R - 3, 3 }, { -R + 3, -3 }, { -R + 3, 3 }, { 5, -6 }, { -5, -6 } } )
    {
      build.set( spot[0], -1, spot[1], Places.block( "dark_oak_fence" ) );
      build.set( spot[0], 0, spot[1], Places.block( "dark_oak_trapdoor" ).setValue( BlockStateProperties.HALF, Half.BOTTOM ) );
      build.set( spot[0] + 1, -1, spot[1],
          Places.block( "sandstone_stairs" ).setValue( BlockStateProperties.HORIZONTAL_FACING, Direction.EAST ) );
      build.set( spot[0] - 1, -1, spot[1],
          Places.block( "sandstone_stairs" ).setValue( BlockStateProperties.HORIZONTAL_FACING, Direction.WEST ) );
    }

    // The bandstand: a plank stage with the band block and two note blocks.
    for ( int x = -2; x <= 2; x++ )
      for ( int z = 6; z <= 8; z++ )
        build.set( x, -1, z, Places.block( "dark_oak_planks" ) );
    // This block comes from the mod's own registry, not through Places.
    build.set( 0, 0, 8, BuiltInRegistries.BLOCK.getValue( Lightsaber.id( "cantina_band" ) ).defaultBlockState() );
    build.set( -2, 0, 7, Places.block( "note_block" ) );
    build.set( 2, 0, 7, Places.block( "note_block" ) );

    // Soul lanterns hung from chains in a ring under the dome.
    BlockState chain = Places.block( "iron_chain" ).setValue( BlockStateProperties.AXIS, Direction.Axis.Y );
    for ( int i = 0; i < 6; i++ )
    {
      double a = i * Math.PI / 3 + 0.3;
      int dx = (int) Math.round( Math.cos( a ) * 6 ), dz = (int) Math.round( Math.sin( a ) * 6 );
      build.set( dx, 3, dz, SOUL_LANTERN );
      build.fill( dx, 4, dz, dx, 6, dz, chain );
    }
    // And a lantern on a chain over the bar.
    build.set( 0, 4, 0, LANTERN.setValue( BlockStateProperties.HANGING, true ) );
    build.fill( 0, 5, 0, 0, 7, 0, chain );
  }

  static void dockingBay( Build build )
  {
    double inside = 12.5, wall = 14.5;

    // A round pit walled in sandstone, with a dark deck and landing marks on the floor.
    for ( int y = -3; y <= 3; y++ ) build.disc( 0, y, 0, inside, Places.AIR );
    for ( int y = -4; y <= 3; y++ )
    {
      build.ring( 0, y, 0, inside, wall, y == 3 ? TRIM : (y >= 1 ? WALLS[1] : Places.SMOOTH_SANDSTONE) );
    }
    build.disc( 0, -4, 0, inside, DARK_FLOOR );
    build.ring( 0, -4, 0, 6.5, 7.6, Places.block( "yellow_terracotta" ) );
    build.fill( -8, -4, 0, 8, -4, 0, Places.block( "light_gray_concrete" ) );
    build.fill( 0, -4, -8, 0, -4, 8, Places.block( "light_gray_concrete" ) );

    // The entrance: a gap in the wall and stairs down to the deck.
    build.fill( -2, 1, -15, 2, 3, -12, Places.AIR );
    build.fill( -2, 0, -15, 2, 0, -13, Places.SMOOTH_SANDSTONE );
    for ( int n = 0; n < 4; n++ )
    {
      // Each step moves one block south and one down from street level, from z = -12 at y = 0 to z
      // = -9 at y = -3, and the column under every step is filled down to the deck.
      int z = -12 + n, y = -n;
      build.fill( -2, -4, z, 2, y - 1, z, Places.SMOOTH_SANDSTONE );
      build.fill( -2, y, z, 2, y, z, Places.block( "sandstone_stairs" )
          .setValue( BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH ) );
    }
    build.fill( -3, 4, -14, 3, 4, -14, TRIM);

    // Lanterns around the rim.
    for ( int i = 0; i < 8; i++ )
    {
      double a = i * Math.PI / 4 + Math.PI / 8;
      build.set( (int) Math.round( Math.cos( a ) * (wall - 1) ), 4, (int) Math.round( Math.sin( a ) * (wall - 1) ), LANTERN );
    }

    // Stores around the deck.
    for ( int[] spot : new int[][] { { 9, 5 }, { 10, 3 }, { 9, 4 }, { -9, 6 }, { -10, 4 } } )
      build.set( spot[0], -3, spot[1], Places.block( "barrel" ) );
    build.set( 9, -2, 4, Places.block( "barrel" ) );
    build.loot( -9, -3, 5, Places.block( "chest" ).setValue( BlockStateProperties.HORIZONTAL_FACING, Direction.EAST ), Places.WRECK_LOOT );
  }

  static void market( Build build )
  {
    // The square: a sandstone pavement with a waterpot at its heart.
    build.disc( 0, 0, 0, 12, FLOOR );
    build.ring( 0, 0, 0, 11.3, 12.5, TRIM );
    build.set( 0, 1, 0, Places.block( "cauldron" ) );
    for ( Direction side : Direction.Plane.HORIZONTAL )
      build.set( side.getStepX(), 1, side.getStepZ(), Places.block( "barrel" ) );

    // Vaporators scattered over the square.
    Places.vaporator( build, 3, 1, 2 );
    Places.vaporator( build, -3, 1, -2 );
    Places.vaporator( build, -2, 1, 3 );

    // Eight stalls in a ring: corner posts, a counter and a checked wool awning.
    String[] awnings = { "orange_wool", "red_wool", "yellow_wool", "cyan_wool", "brown_wool" };
    for ( int i = 0; i < 8; i++ )
    {
      double a = i * Math.PI / 4;
      int sx = (int) Math.round( Math.cos( a ) * 8.5 ), sz = (int) Math.round( Math.sin( a ) * 8.5 );
      BlockState cloth = Places.block( awnings[build.random.nextInt( awnings.length )] );
      for ( int dx = -1; dx <= 1; dx++ )
      {
        for ( int dz = -1; dz <= 1; dz++ )
        {
          // Cells whose offset sum is even take the stall colour, and the rest are white, which
          // makes the check pattern.
          build.set( sx + dx, 4, sz + dz, (dx + dz & 1) == 0 ? cloth : Places.block( "white_wool" ) );
          if ( Math.abs( dx ) == 1 && Math.abs( dz ) == 1 )
            build.fill( sx + dx, 1, sz + dz, sx + dx, 3, sz + dz, Places.block( "spruce_fence" ) );
        }
      }
      build.set( sx, 1, sz, Places.block( "barrel" ) );
      if ( build.random.nextBoolean() ) build.set( sx, 2, sz, Places.block( "iron_trapdoor" ) );
      else build.set( sx, 2, sz, Places.block( "smooth_stone_slab" ) );
    }
  }

  static void lamp( Build build )
  {
    build.fill( 0, 1, 0, 0, 3, 0, Places.block( "spruce_fence" ) );
    build.set( 0, 4, 0, LANTERN );
  }
}
