/*
 * Builds a loaded mod and a small world, then drives the mod's blocks through the calls a game
 * would make. start posts the registration, setup, colour and model-baking events in order, then
 * creates a server and a client level with one player each and wires them into the Minecraft
 * singleton. place, use and hit reproduce player clicks, render gathers every quad a block's
 * copycat model returns, and bounds reduces those quads to a box. main runs all three blocks
 * through these steps and prints the results, or with "--data <dir>" runs the data generator
 * instead.
 */
package com.ixvetec.extra_copycats.example;

import com.ixvetec.extra_copycats.ExtraCopycats;
import com.ixvetec.extra_copycats.content.copycat_collapsible.CopycatCollapsibleBlock;
import com.ixvetec.extra_copycats.content.copycat_collapsible.CopycatCollapsibleBlockEntity;
import com.ixvetec.extra_copycats.content.copycat_collapsible_grid.CopycatCollapsibleGridBlock;
import com.ixvetec.extra_copycats.content.copycat_collapsible_grid.CopycatCollapsibleGridBlockEntity;
import com.ixvetec.extra_copycats.registry.ECBlocks;
import com.simibubi.create.content.decoration.copycat.CopycatModel;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Plays Forge's and Minecraft's part for the mod: loads it as Forge would, makes a server and a
 * client level with a player in each, then uses each block once as a player would.
 */
public class ExampleHost {
    /**
     * A non-null stone doubles as the "already started" flag that start checks first.
     */
    public static Block stone;
    /**
     * These four world objects stay null until start has run; tests and main read them afterwards.
     */
    public static ServerLevel serverLevel;
    public static ClientLevel clientLevel;
    public static ServerPlayer serverPlayer;
    public static LocalPlayer localPlayer;

    /** Loads the mod and makes the world, once per run. */
    public static synchronized void start() {
        // Later calls return here, so each test class can call start safely. stone is assigned
        // only after the mod constructor returns, so a constructor that throws leaves the host
        // unstarted and the next call retries.
        if (stone != null) return;
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // The mod is constructed before any event is posted, so the handlers it sets up receive
        // RegisterEvent and common setup below.
        new ExtraCopycats();

        // A plain stone block and its item are registered under the minecraft namespace before
        // RegisterEvent. They give the demos and tests a block item to use as copycat material.
        stone = BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", "stone"), new Block(BlockBehaviour.Properties.m_284310_()));
        BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", "stone"), new BlockItem(stone, new Item.Properties()));
        // Posting this builds the block, item and block entity entries that ECBlocks queued on the
        // registrate.
        modBus.post(new RegisterEvent());
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        // Work that setup handlers enqueue runs only on this call; posting the event alone would
        // leave it undone.
        setup.runQueuedWork();

        Minecraft mc = Minecraft.m_91087_();
        modBus.post(new RegisterColorHandlersEvent.Block(mc.m_91298_()));
        // Models are baked before ModifyBakingResult is posted, so the event carries the finished
        // model map for the mod to replace entries in.
        mc.getBlockModelShaper().bakeAll();
        modBus.post(new ModelEvent.ModifyBakingResult(mc.getBlockModelShaper().getModels()));
        // Both Events classes go on the game bus, not the mod bus.
        MinecraftForge.EVENT_BUS.register(CopycatCollapsibleBlock.Events.class);
        MinecraftForge.EVENT_BUS.register(CopycatCollapsibleGridBlock.Events.class);

        serverLevel = new ServerLevel();
        clientLevel = new ClientLevel();
        serverPlayer = new ServerPlayer(serverLevel);
        localPlayer = new LocalPlayer(clientLevel);
        // Client-side code that reads the level and player from the Minecraft singleton finds
        // these.
        mc.f_91073_ = clientLevel;
        mc.f_91074_ = localPlayer;
        mc.serverPlayer = serverPlayer;
    }

    /** The player places the block's item into the air at pos, clicking its top at (0.7, 0.5). */
    public static InteractionResult place(Player player, Block block, BlockPos pos) {
        // The stack goes into the main hand first because the use context reads the player's held
        // item.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(block));
        // The hit lands on the UP face at pos plus (0.7, 1, 0.5); for pos (2, 64, 0) that is (2.7,
        // 65, 0.5).
        return block.m_5456_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(pos, Direction.UP, 0.7, 1, 0.5)));
    }

    /** The player uses what it holds on the block at pos, at a point within the block. */
    public static InteractionResult use(Player player, ItemStack held, BlockPos pos, Direction face, double x, double y, double z) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        // The call is made on what the state at pos yields, passing the state, level, pos, player,
        // main hand and the hit, with the held stack already in the hand.
        return state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit(pos, face, x, y, z));
    }

    /**
     * Gives the point pos plus (x, y, z) with the inside flag false; for pos (0, 64, 0) and (0.25,
     * 1, 0.25) it gives (0.25, 65, 0.25).
     */
    public static BlockHitResult hit(BlockPos pos, Direction face, double x, double y, double z) {
        return new BlockHitResult(Vec3.m_82528_(pos).add(x, y, z), face, pos, false);
    }

    /** Every quad the block's model draws, in every layer and side list, as the renderer asks. */
    public static List<BakedQuad> render(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        BakedModel model = CopycatModel.getModelOf(state);
        BlockEntity be = level.m_7702_(pos);
        // The block entity's model data is the starting point, or EMPTY when pos has no block
        // entity.
        ModelData data = model.getModelData(level, pos, state, be != null ? be.getModelData() : ModelData.EMPTY);
        // The fixed seed makes repeated renders of the same state return the same quads.
        RandomSource rand = RandomSource.create(42);
        List<BakedQuad> quads = new ArrayList<>();
        for (RenderType layer : model.getRenderTypes(state, rand, data).asList()) {
            quads.addAll(model.getQuads(state, null, rand, data, layer));
            // The sideless list comes first, then the six side lists, for each render type.
            // Duplicates are kept, so the size counts every list.
            for (Direction side : Direction.values()) quads.addAll(model.getQuads(state, side, rand, data, layer));
        }
        return quads;
    }

    /** min x, y, z then max x, y, z over all vertices. */
    public static float[] bounds(List<BakedQuad> quads) {
        // Mins start at the largest float and maxes at its negative, so the first vertex sets
        // both. An empty list returns these start values, with each min above its max.
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (BakedQuad q : quads) {
            for (int v = 0; v < 4; v++) {
                for (int k = 0; k < 3; k++) {
                    // Each vertex takes 8 ints, and its position is the first three, stored as
                    // float bits. Vertex 2's y, for example, is element 17.
                    float f = Float.intBitsToFloat(q.m_111303_()[v * 8 + k]);
                    b[k] = Math.min(b[k], f);
                    b[k + 3] = Math.max(b[k + 3], f);
                }
            }
        }
        return b;
    }

    /** Forge's data run: posts GatherDataEvent on the mod bus, then runs the generator into output. */
    public static void runData(Path output) throws IOException {
        // start runs first so the mod's data listener is on the bus when GatherDataEvent is
        // posted.
        start();
        DataGenerator generator = new DataGenerator(output);
        // Both flags are passed as true.
        FMLJavaModLoadingContext.get().getModEventBus().post(new GatherDataEvent(generator, true, true));
        generator.run();
    }

    public static void main(String[] args) throws IOException {
        // Only exactly two arguments beginning with "--data" select the data run; anything else
        // runs the demo.
        if (args.length == 2 && args[0].equals("--data")) {
            runData(Path.of(args[1]));
            return;
        }
        start();
        Block[] blocks = {ECBlocks.COPYCAT_CABINET_DOOR.get(), ECBlocks.COPYCAT_COLLAPSIBLE.get(), ECBlocks.COPYCAT_COLLAPSIBLE_GRID.get()};
        for (int i = 0; i < blocks.length; i++) {
            // The blocks sit two apart along x at y 64, so the third block is at (4, 64, 0).
            BlockPos pos = new BlockPos(i * 2, 64, 0);
            System.out.println("== " + BuiltInRegistries.f_256975_.getKey(blocks[i]) + " at " + pos);
            System.out.println("place: " + place(serverPlayer, blocks[i], pos) + " -> " + serverLevel.m_8055_(pos));
            // Stone is applied on the top face, a quarter of the way in on x and z.
            System.out.println("use with stone: " + use(serverPlayer, new ItemStack(stone), pos, Direction.UP, 0.25, 1, 0.25));
            BlockEntity be = serverLevel.m_7702_(pos);
            // The block entity's class decides what gets printed. Any other block entity, or none,
            // falls through to the static material lookup.
            if (be instanceof CopycatCollapsibleBlockEntity c) System.out.println("material: " + c.getMaterial() + ", offsets: " + Arrays.toString(CopycatCollapsibleBlockEntity.unpackOffsets(c.getPackedOffsets())));
            else if (be instanceof CopycatCollapsibleGridBlockEntity g) System.out.println("materials: " + Arrays.toString(g.getMaterials()) + ", offsets: " + Arrays.toString(g.getOffsets()));
            else System.out.println("material: " + CopycatCollapsibleBlock.getMaterial(serverLevel, pos));
            BlockState state = serverLevel.m_8055_(pos);
            System.out.println("shape: " + state.getShape(serverLevel, pos));
            List<BakedQuad> quads = render(serverLevel, pos);
            System.out.println("rendered quads: " + quads.size() + ", bounds " + Arrays.toString(bounds(quads)));
        }
    }
}
