/*
 * Draws flat coloured rings at party waypoint positions in the world, and the rings are not hidden
 * by terrain. At level extraction the controller's world waypoints are copied into a snapshot, or
 * the snapshot is cleared when the setting is off or no session is active. After translucent
 * terrain, ring geometry for every snapshot entry is written into one staged vertex buffer,
 * uploaded, and drawn with a single indexed call in its own render pass. The snapshot is the only
 * state that passes from extraction to drawing, and initialize must run before either callback
 * fires.
 */
package dev.torvatia.ravengardenhanced.client.feature.party.waypoint;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.torvatia.ravengardenhanced.client.config.RavengardEnhancedSettings;
import dev.torvatia.ravengardenhanced.client.feature.session.RavengardSessionDetector;

import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.StagedVertexBuffer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class PartyWaypointWorldRenderer {
	/**
	 * Each segment emits four quads (top, bottom, outer wall, inner wall), so 32 segments give 128
	 * quads, or 512 vertices, per waypoint.
	 */
	private static final int RING_SEGMENTS = 32;
	private static final double RING_RADIUS = 1.35;
	private static final double RING_HALF_WIDTH = 0.11;
	private static final double RING_HEIGHT = 0.08;
	/**
	 * The pipeline reuses the debug filled-geometry setup but has no depth-stencil state, so the
	 * depth buffer does not hide the rings behind blocks.
	 */
	private static final RenderPipeline THROUGH_WALLS = RenderPipelines.register(
		RenderPipeline.builder(RenderPipelines.DEBUG_FILLED_SNIPPET)
			.withLocation(Identifier.fromNamespaceAndPath("ravengardenhanced", "pipeline/party_waypoints_through_walls"))
			.withDepthStencilState(Optional.empty())
			.build()
	);
	/**
	 * These three values are an identity colour, a zero offset and an identity texture matrix, so
	 * vertex colours and positions reach the shader unchanged.
	 */
	private static final Vector4f COLOR_MODULATOR = new Vector4f(1.0F, 1.0F, 1.0F, 1.0F);
	private static final Vector3f MODEL_OFFSET = new Vector3f();
	private static final Matrix4f TEXTURE_MATRIX = new Matrix4f();
	/**
	 * This one buffer of 768 KiB is shared by every frame and released only by close.
	 */
	private static final StagedVertexBuffer BUFFER =
		new StagedVertexBuffer(() -> "Ravengard party waypoints", 768 * 1024);
	private static final PartyWaypointWorldRenderer INSTANCE = new PartyWaypointWorldRenderer();
	/**
	 * This guard and the synchronized initialize keep a second call from registering the callbacks
	 * twice, which would draw every ring twice.
	 */
	private static boolean initialized;

	private List<PartyWaypointController.WorldWaypoint> extracted = List.of();

	private PartyWaypointWorldRenderer() {
	}

	public static synchronized void initialize() {
		if (initialized) {
			return;
		}
		initialized = true;
		LevelExtractionEvents.END_EXTRACTION.register(INSTANCE::extract);
		LevelRenderEvents.AFTER_TRANSLUCENT_TERRAIN.register(INSTANCE::draw);
	}

	public static void close() {
		BUFFER.close();
	}

	private void extract(LevelExtractionContext context) {
		if (!RavengardEnhancedSettings.get().isPartyWaypointsEnabled() || !RavengardSessionDetector.isActive()) {
			this.extracted = List.of();
			return;
		}
		// The immutable copy keeps the frame's list fixed even if the controller's list changes
		// before draw runs.
		this.extracted = List.copyOf(PartyWaypointController.get().worldWaypoints());
	}

	private void draw(LevelRenderContext context) {
		if (extracted.isEmpty()) {
			return;
		}
		VertexFormat format = THROUGH_WALLS.getVertexFormatBinding(0);
		if (format == null) {
			return;
		}

		PrimitiveTopology topology = THROUGH_WALLS.getPrimitiveTopology();
		// Vertex sorting is requested only for quad topology and is null for any other topology.
		StagedVertexBuffer.Draw draw = BUFFER.appendDraw(
			format,
			topology,
			topology == PrimitiveTopology.QUADS ? RenderSystem.getProjectionType().vertexSorting() : null
		);
		// The steps run in order: fill, upload, ask for execute info, draw. endFrame then runs
		// even when no execute info came back, so the staged data is always closed off for the
		// frame.
		appendWaypoints(context, draw);
		BUFFER.upload();
		StagedVertexBuffer.ExecuteInfo executeInfo = BUFFER.getExecuteInfo(draw);
		if (executeInfo != null) {
			execute(Minecraft.getInstance(), executeInfo);
		}
		BUFFER.endFrame();
	}

	private void appendWaypoints(LevelRenderContext context, StagedVertexBuffer.Draw draw) {
		PoseStack matrices = context.poseStack();
		Vec3 camera = context.levelState().cameraRenderState.pos;
		matrices.pushPose();
		// Shifting by the negative camera position turns absolute waypoint coordinates into
		// camera-relative ones. The matching popPose leaves the shared pose stack as it was found.
		matrices.translate(-camera.x, -camera.y, -camera.z);
		Matrix4f pose = matrices.last().pose();
		VertexConsumer vertices = BUFFER.getVertexBuilder(draw);
		for (PartyWaypointController.WorldWaypoint waypoint : extracted) {
			// The packed colour is read as 0xRRGGBB and any alpha bits are ignored. For example,
			// 0x3B82F6 gives r = 59/255 ≈ 0.23, g = 130/255 ≈ 0.51 and b = 246/255 ≈ 0.96.
			float r = (waypoint.color() >> 16 & 255) / 255.0F;
			float g = (waypoint.color() >> 8 & 255) / 255.0F;
			float b = (waypoint.color() & 255) / 255.0F;
			appendRing(pose, vertices, waypoint.x(), waypoint.y(), waypoint.z(), r, g, b);
		}
		matrices.popPose();
	}

	private static void appendRing(
		Matrix4fc pose,
		VertexConsumer vertices,
		double x,
		double y,
		double z,
		float r,
		float g,
		float b
	) {
		double bottom = y;
		double top = y + RING_HEIGHT;
		// The band runs from radius 1.24 to 1.46 around the point and rises 0.08 above y.
		double outer = RING_RADIUS + RING_HALF_WIDTH;
		double inner = RING_RADIUS - RING_HALF_WIDTH;
		for (int i = 0; i < RING_SEGMENTS; i++) {
			// Each step is 2π/32 ≈ 0.196 rad. At i = 31 the second angle is exactly 2π, so the
			// last segment meets the first and the ring closes.
			double firstAngle = Math.PI * 2 * i / RING_SEGMENTS;
			double secondAngle = Math.PI * 2 * (i + 1) / RING_SEGMENTS;
			// Corners 0 and 1 lie on the outer edge at the first and second angle, and corners 2
			// and 3 lie on the inner edge at the second and first angle.
			double[] cornerX = new double[]{
				x + Math.cos(firstAngle) * outer,
				x + Math.cos(secondAngle) * outer,
				x + Math.cos(secondAngle) * inner,
				x + Math.cos(firstAngle) * inner
			};
			double[] cornerZ = new double[]{
				z + Math.sin(firstAngle) * outer,
				z + Math.sin(secondAngle) * outer,
				z + Math.sin(secondAngle) * inner,
				z + Math.sin(firstAngle) * inner
			};

			quad(pose, vertices, cornerX, cornerZ, top, 0, 1, 2, 3, r, g, b, 0.96F);
			// The bottom face lists the same corners in reverse order, so its winding faces the
			// other way from the top face.
			quad(pose, vertices, cornerX, cornerZ, bottom, 3, 2, 1, 0, r, g, b, 0.96F);
			// Corners 0 and 1 form the outer wall and corners 2 and 3 form the inner wall, both
			// drawn a little more transparent than the caps.
			side(pose, vertices, cornerX, cornerZ, bottom, top, 0, 1, r, g, b);
			side(pose, vertices, cornerX, cornerZ, bottom, top, 2, 3, r, g, b);
		}
	}

	private static void quad(
		Matrix4fc pose,
		VertexConsumer vertices,
		double[] x,
		double[] z,
		double y,
		int first,
		int second,
		int third,
		int fourth,
		float r,
		float g,
		float b,
		float alpha
	) {
		vertex(pose, vertices, x[first], y, z[first], r, g, b, alpha);
		vertex(pose, vertices, x[second], y, z[second], r, g, b, alpha);
		vertex(pose, vertices, x[third], y, z[third], r, g, b, alpha);
		vertex(pose, vertices, x[fourth], y, z[fourth], r, g, b, alpha);
	}

	private static void side(
		Matrix4fc pose,
		VertexConsumer vertices,
		double[] x,
		double[] z,
		double bottom,
		double top,
		int first,
		int second,
		float r,
		float g,
		float b
	) {
		// The wall runs bottom-first, bottom-second, top-second, top-first, which keeps the four
		// vertices in a consistent loop around the quad.
		vertex(pose, vertices, x[first], bottom, z[first], r, g, b, 0.92F);
		vertex(pose, vertices, x[second], bottom, z[second], r, g, b, 0.92F);
		vertex(pose, vertices, x[second], top, z[second], r, g, b, 0.92F);
		vertex(pose, vertices, x[first], top, z[first], r, g, b, 0.92F);
	}

	private static void vertex(
		Matrix4fc pose,
		VertexConsumer vertices,
		double x,
		double y,
		double z,
		float r,
		float g,
		float b,
		float alpha
	) {
		vertices.addVertex(pose, (float) x, (float) y, (float) z).setColor(r, g, b, alpha);
	}

	/**
	 * The current model-view matrix is captured together with the identity transforms above. The
	 * method returns without drawing if the main target has no colour view.
	 */
	private static void execute(Minecraft client, StagedVertexBuffer.ExecuteInfo executeInfo) {
		GpuBufferSlice dynamicTransforms = RenderSystem.getDynamicUniforms()
			.writeTransform(
				RenderSystem.getModelViewMatrixCopy(),
				COLOR_MODULATOR,
				MODEL_OFFSET,
				TEXTURE_MATRIX
			);
		RenderTarget target = client.gameRenderer.mainRenderTarget();
		GpuTextureView colorTexture = target.getColorTextureView();
		if (colorTexture == null) {
			return;
		}
		// The empty clear colour and empty clear depth leave the scene already drawn in the target
		// untouched.
		try (
			RenderPass renderPass = RenderSystem.getDevice()
				.createCommandEncoder()
				.createRenderPass(
					() -> "Ravengard party waypoint rendering",
					colorTexture,
					Optional.empty(),
					target.getDepthTextureView(),
					OptionalDouble.empty()
				)
		) {
			renderPass.setPipeline(THROUGH_WALLS);
			RenderSystem.bindDefaultUniforms(renderPass);
			renderPass.setUniform("DynamicTransforms", dynamicTransforms);
			renderPass.setVertexBuffer(0, executeInfo.vertexBuffer().slice());
			renderPass.setIndexBuffer(executeInfo.indexBuffer(), executeInfo.indexType());
			// This draws one instance, using the index count, first index and base vertex that the
			// staged buffer reported for this draw.
			renderPass.drawIndexed(
				executeInfo.indexCount(),
				1,
				executeInfo.firstIndex(),
				executeInfo.baseVertex(),
				0
			);
		}
	}
}
