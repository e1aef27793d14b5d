/*
 * Wraps fixed composable blocks in Compose lambda instances and keeps them in one object, each
 * under a constant Int key and cast to the function shape its callers invoke. A caller reads a
 * property and passes it on as content. The instance then forwards the Composer and the
 * changed-flags Int to its block, plus a RowScope receiver first for the Function3 entries. The
 * object is the only shared state: its properties are set together, in declaration order, the
 * first time any one of them is read, and each is a val that is never reassigned. The Suppress
 * list silences opt-in warnings and errors, the unchecked generic casts, and the naming checks on
 * the dollar-sign names.
 */
@file:Suppress(
    "OPT_IN_USAGE",
    "OPT_IN_USAGE_ERROR",
    "UNCHECKED_CAST",
    "ClassName",
    "ObjectPropertyName",
)

package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared, non-capturing composable lambdas of the chat screen, each created once under a fixed key.
internal object `ComposableSingletons$ChatScreenKt` {
  /**
   * Kotlin builds all of an object's properties in declaration order when the object is first
   * used, so reading any one of these lambdas creates all 114 at once. The key is the group key
   * Compose stores for this lambda's content. If you change it, content that was already composed
   * looks like a different group on the next recomposition, and its remembered state is dropped.
   * With tracked = false, the instance does not record the scopes that call it, so replacing its
   * block would not invalidate them. The block is therefore treated as fixed for the instance's
   * whole life. The Int argument is the changed-flags bitmask that Compose passes along with the
   * Composer, not a value from the screen.
   */
  internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1551200465,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$1`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * Block suffixes do not follow the property index: lambda_2 uses $27 and lambda_10 uses $2. Find
   * a block by its class name, never by its position in this list. A negative key is an ordinary
   * Int, and only an exact match with the stored key counts.
   */
  internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -690085141,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$27`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * One instance serves every place that uses it, across all compositions. Its block therefore
   * cannot depend on per-call values. Anything that varies between uses has to come in through the
   * composition, not through captured state.
   */
  internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -102587534,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$38`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * The cast picks the arity that callers will invoke. The block's own parameter list must have
   * the same shape, because the instance forwards each call to that block as it stands.
   */
  internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -926885591,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$49`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * Each property is a val on an object, so every read returns the same instance for the life of
   * the process, and two reads compared with === give true. A caller that receives it as a
   * parameter therefore sees an unchanged argument from one recomposition to the next.
   */
  internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 163684311,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$60`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * The key is a plain literal and does not come from the property name or the block suffix.
   * lambda_6 has key 68823540 and block $71, and neither value can be computed from the other or
   * from the index 6.
   */
  internal val lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 68823540,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$71`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * The cast is unchecked because its type arguments are erased. At run time only the raw
   * Function2 interface is tested, so a mismatch between Composer, Int and the block's real
   * parameter types is not caught by this cast.
   */
  internal val lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1387269664,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$82`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * Initializers run top to bottom when the object is first touched. An initializer that read a
   * property declared below it would see null at that moment despite the non-null type. Keep each
   * initializer self-contained, as these are.
   */
  internal val lambda_8: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 926925335,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$93`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_9: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1783218955,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$104`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * $2 sits at lambda_10 while $1 sits at lambda_1. Between them, lambda_2 through lambda_9 take
   * $27, $38, $49, $60, $71, $82, $93 and $104, a step of 11 each time.
   */
  internal val lambda_10: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -2025541373,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$2`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * lambda_11 takes $13, and lambda_12 to lambda_19 then take $19 through $26 in order. $14 to $18
   * appear at lambda_110 through lambda_114 near the end instead.
   */
  internal val lambda_11: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1602580704,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$13`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * If this initializer, or any other in the object, throws, the JVM fails the object's class
   * initialization. The first read raises ExceptionInInitializerError and every later read of any
   * property raises NoClassDefFoundError, so one failing entry makes all of them unreachable.
   */
  internal val lambda_12: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1995363668,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$19`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_13: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1411475273,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$20`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_14: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -170153208,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$21`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_15: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1461192027,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$22`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_16: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1944132239,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$23`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * Kotlin does not accept $ in an unquoted identifier. The backticks are therefore needed on the
   * object's name and on every block class name, both here and wherever callers refer to them.
   */
  internal val lambda_17: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1386888754,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$24`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_18: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1637189264,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$25`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_19: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -2100534547,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$26`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * The suffix moves from $26 to $28 because $27 is the block of lambda_2.
   */
  internal val lambda_20: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1348851228,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$28`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_21: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1562407807,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$29`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * Keys cover the whole signed Int range. 2101806303 here is near Int.MAX_VALUE (2147483647), and
   * -2100534547 on lambda_19 is near Int.MIN_VALUE. No arithmetic is done on them in this object,
   * so no overflow can arise from them.
   */
  internal val lambda_22: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 2101806303,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$30`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_23: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 594319292,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$31`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * Function3 entries take a RowScope receiver first, followed by the Composer and the flags. Pass
   * them only where content runs inside a row scope, and do not swap them with the two-argument
   * entries.
   */
  internal val lambda_24: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -1844884594,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$32`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * This entry has the same shape as lambda_24. Passing it where a plain two-argument content slot
   * is expected fails to compile, because Function3 is not a subtype of Function2, so the type
   * system keeps the two kinds apart.
   */
  internal val lambda_25: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -748065081,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$33`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_26: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = 1327564394,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$34`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_27: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = 1990735468,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$35`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * lambda_24 to lambda_27 take $32 to $35 as RowScope entries, and lambda_28 and lambda_29 take
   * $36 and $37 with two arguments. Arity does not follow suffix order, so check the declared type
   * rather than the suffix.
   */
  internal val lambda_28: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1492275404,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$36`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_29: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 2111493591,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$37`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * The suffix jumps from $37 to $39 because $38 is the block of lambda_3. This is the same
   * 11-step sequence that placed $27 at lambda_2.
   */
  internal val lambda_30: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -47038642,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$39`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * The row that runs a Function3 entry supplies the RowScope receiver, and the block gets it as
   * its first argument. Through it the block can reach RowScope members such as Modifier.weight
   * and the vertical align modifier.
   */
  internal val lambda_31: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = 1405060823,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$40`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * Nothing in the object is written after initialization, since there is no var and no setter.
   * The JVM's class-initialization lock then makes every property visible to other threads without
   * further synchronization.
   */
  internal val lambda_33: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1559136220,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$42`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_34: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1505750207,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$43`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_35: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -878286904,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$44`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_36: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -807672436,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$45`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_37: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1893411547,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$46`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_38: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -1924445508,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$47`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_39: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -178467052,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$48`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * lambda_40 gets $50 because $49 went to lambda_4.
   */
  internal val lambda_40: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1405818271,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$50`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_41: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -1124870979,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$51`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_42: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 2014798742,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$52`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * Each composableLambdaInstance call builds its own instance, so identity is per property.
   * Passing lambda_44 where lambda_45 was passed before counts as a changed argument even though
   * both are RowScope entries.
   */
  internal val lambda_44: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = 1843786048,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$54`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_45: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = 2084773305,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$55`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_46: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -1087380722,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$56`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_47: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1773967133,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$57`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_48: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1254810311,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$58`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_49: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1199530052,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$59`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * $60 is lambda_5's block, so lambda_50 goes on with $61.
   */
  internal val lambda_50: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1831351408,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$61`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_51: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -878894541,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$62`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_52: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -194211692,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$63`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_53: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -372962473,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$64`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_54: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -92543884,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$65`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_55: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1135592181,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$66`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_56: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1116400882,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$67`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_57: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -890914574,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$68`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_58: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 693806773,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$69`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_59: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -349241524,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$70`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * lambda_59 ended on $70, and this entry moves to $72 because $71 is lambda_6's block.
   */
  internal val lambda_60: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -330050225,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$72`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_61: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 971064350,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$73`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_62: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1041399393,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$74`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_63: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 468952075,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$75`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_64: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1614719755,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$76`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_65: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1398155746,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$77`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_66: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1098935686,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$78`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_67: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1085244349,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$79`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_68: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -726322852,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$80`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_69: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1279310930,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$81`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * lambda_70 takes $83, stepping over $82, which lambda_7 holds. It is a Function3 entry, so pass
   * it only where a RowScope receiver is available.
   */
  internal val lambda_70: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -1263698993,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$83`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_71: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1114714690,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$84`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_72: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -204708637,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$85`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_73: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -875206299,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$86`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_74: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -813219340,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$87`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_75: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 100862329,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$88`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_76: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -548897797,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$89`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_77: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = 1776685666,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$90`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_78: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -322963223,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$91`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_79: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 435666554,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$92`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * lambda_80 takes $94, stepping over $93, which lambda_8 holds.
   */
  internal val lambda_80: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = 1168973881,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$94`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_81: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 2950526,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$95`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_82: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -895503730,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$96`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_83: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -1197477269,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$97`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_84: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = 103983179,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$98`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_85: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -2070923721,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$99`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * lambda_86 and lambda_87, on blocks $100 and $101, are RowScope entries placed among
   * two-argument ones. The declared Function3 type, not the position, decides where each may be
   * passed.
   */
  internal val lambda_86: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = 1967663469,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$100`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_87: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = 1527520790,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$101`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_88: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 805172804,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$102`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_89: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 2030838597,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$103`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * lambda_90 takes $105 because $104 is the block of lambda_9.
   */
  internal val lambda_90: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 151497634,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$105`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_91: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1334902791,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$106`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_92: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = 1771198198,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$107`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_93: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -2081291212,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$108`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_94: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -1965768703,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$109`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * The object and every property are internal, so only code in the same module can read these
   * lambdas. Changing a key or cast therefore affects callers in this module only.
   */
  internal val lambda_95: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1107987365,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$110`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_96: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1554082202,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$111`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_97: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1533292814,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$112`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_98: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1210019953,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$113`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * Every entry returns Unit. Content is emitted through the Composer as a side effect of the
   * call, and nothing comes back for the caller to use.
   */
  internal val lambda_99: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -589471794,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$114`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * Suffixes start again at $3 here and rise through $18 to the end of the object. This block is
   * still reached through its own INSTANCE, whatever order the entries appear in.
   */
  internal val lambda_100: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -11771388,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$3`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * lambda_100 to lambda_102 use $3 to $5 as RowScope entries. lambda_103 to lambda_107 then
   * switch to two-argument entries on $6 to $10.
   */
  internal val lambda_101: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -2023954545,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$4`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_102: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -1364462688,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$5`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * INSTANCE is a static field of the block's class, and reading it here initializes that class as
   * well. Block classes therefore load during this object's initialization, not when their lambda
   * first runs.
   */
  internal val lambda_103: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1073013499,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$6`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_104: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1428368779,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$7`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_105: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1017334119,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$8`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_106: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1954874096,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$9`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_107: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 2082369780,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$10`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * lambda_108 and lambda_109 take $11 and $12 as Function3 entries, so their blocks expect the
   * RowScope receiver as their first parameter.
   */
  internal val lambda_108: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = -1721141185,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$11`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_109: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = 725750736,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$12`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * lambda_110 resumes at $14 because $13 belongs to lambda_11.
   */
  internal val lambda_110: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 92134827,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$14`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_111: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -295411653,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$15`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  internal val lambda_112: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -707934428,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$16`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * Any block class a new property names must already exist with an INSTANCE field. The new
   * property joins the same eager initialization, so its block class loads as soon as the object
   * does.
   */
  internal val lambda_113: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1546357763,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$17`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * To add a lambda, declare a new property with its own key. Leave the existing keys and casts
   * unchanged so that content already composed keeps its groups and state.
   */
  internal val lambda_114: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      key = 1982329789,
      tracked = false,
      block = `ComposableSingletons$ChatScreenKt$18`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>
}
