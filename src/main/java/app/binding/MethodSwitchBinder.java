/*
 * Maps an int method index to a new binding object for a context, entered through bindByGroup.
 * bindByGroup takes a 7-bit group from the index: group 0 is answered in this class, groups 1 to
 * 33 are forwarded unchanged to GroupHandler classes, and any other group throws. For group 0,
 * bindBase switches on the low 14 bits for entries 0 to 355 and passes every other value to
 * bindNested, which covers 356 to 712 and throws beyond that. Each match allocates either a
 * BindingResult of an int and a read-only flag, or a BindingWrapper built from the context plus an
 * int or a BindingTable array.
 */
package app.binding;

/**
 * Abstract, with only static methods and no fields, so it cannot be instantiated itself and
 * callers go through the class name. All three methods are public, so bindBase and bindNested can
 * also be called directly, which bypasses the group check in bindByGroup. For example,
 * bindBase(16389, ...) masks 16389 to 5 and returns the arrayA1O wrapper, even though bindByGroup
 * would have sent 16389 to group 1's handler.
 */
public abstract class MethodSwitchBinder {
    // Bits 14..20 of the index select the group, the low 14 bits select the entry within it.
    public static Object bindByGroup(int methodIndex, BindingContext context, Object data) {
        // Because >> binds tighter than &, this reads (methodIndex >> 14) & 127, which gives 0 to
        // 127 for any int. Example: 49159 >> 14 = 3, so group 3 sends the whole 49159 to
        // GroupHandler03. Bits 21 and above are discarded: 2097157 (2^21 + 5) shifts to 128, and
        // 128 & 127 = 0, so it is treated as group 0, entry 5. A negative index keeps its sign
        // bits through the arithmetic shift, so -1 becomes 127 and lands in the default.
        switch (methodIndex >> 14 & 127) {
            case 0:
                // Group 0 is the only group answered in this class. bindBase masks again with
                // 16383, so indices 0 to 355 resolve there and 356 to 712 resolve one level deeper
                // in bindNested. Any value from 713 to 16383 in this group ends in bindNested's
                // exception rather than the one at the bottom of this switch, so the two messages
                // tell apart an unknown group from an unknown entry in group 0.
                return bindBase(methodIndex, context, data);
            case 1:
                // Group 1 goes to GroupHandler00, while from case 2 onward the handler's number
                // equals the group, so the pairing has to be read from each case rather than
                // computed. As in every case of this switch, the handler receives methodIndex with
                // its group bits still set, plus context and data exactly as received; this class
                // makes no null check on either.
                return GroupHandler00.bind(methodIndex, context, data);
            case 2:
                return GroupHandler02.bind(methodIndex, context, data);
            case 3:
                return GroupHandler03.bind(methodIndex, context, data);
            case 4:
                return GroupHandler04.bind(methodIndex, context, data);
            case 5:
                return GroupHandler05.bind(methodIndex, context, data);
            case 6:
                return GroupHandler06.bind(methodIndex, context, data);
            case 7:
                return GroupHandler07.bind(methodIndex, context, data);
            case 8:
                return GroupHandler08.bind(methodIndex, context, data);
            case 9:
                return GroupHandler09.bind(methodIndex, context, data);
            case 10:
                return GroupHandler10.bind(methodIndex, context, data);
            case 11:
                return GroupHandler11.bind(methodIndex, context, data);
            case 12:
                return GroupHandler12.bind(methodIndex, context, data);
            case 13:
                return GroupHandler13.bind(methodIndex, context, data);
            case 14:
                return GroupHandler14.bind(methodIndex, context, data);
            case 15:
                return GroupHandler15.bind(methodIndex, context, data);
            case 16:
                return GroupHandler16.bind(methodIndex, context, data);
            case 17:
                return GroupHandler17.bind(methodIndex, context, data);
            case 18:
                return GroupHandler18.bind(methodIndex, context, data);
            case 19:
                return GroupHandler19.bind(methodIndex, context, data);
            case 20:
                return GroupHandler20.bind(methodIndex, context, data);
            case 21:
                return GroupHandler21.bind(methodIndex, context, data);
            case 22:
                return GroupHandler22.bind(methodIndex, context, data);
            case 23:
                return GroupHandler23.bind(methodIndex, context, data);
            case 24:
                return GroupHandler24.bind(methodIndex, context, data);
            case 25:
                return GroupHandler25.bind(methodIndex, context, data);
            case 26:
                return GroupHandler26.bind(methodIndex, context, data);
            case 27:
                return GroupHandler27.bind(methodIndex, context, data);
            case 28:
                return GroupHandler28.bind(methodIndex, context, data);
            case 29:
                return GroupHandler29.bind(methodIndex, context, data);
            case 30:
                return GroupHandler30.bind(methodIndex, context, data);
            case 31:
                return GroupHandler31.bind(methodIndex, context, data);
            case 32:
                return GroupHandler32.bind(methodIndex, context, data);
            // Group 33 is the highest group listed. The 7-bit mask admits groups up to 127, and 34
            // to 127 have no case, so adding a group needs a new case here as well as its handler
            // class, or its indices fall into the default below.
            case 33:
                return GroupHandler33.bind(methodIndex, context, data);
            default:
                // Reached for groups 34 to 127. The message carries the whole index, e.g. 557056
                // (34 × 16384) gives "Method Switch Binding Exception: 557056", so the group can
                // be recovered by shifting the reported number right by 14. Since this throws the
                // returned value and the method declares no throws clause, AppUtils.newException
                // must return an unchecked Throwable for this to compile.
                throw AppUtils.newException("Method Switch Binding Exception: " + String.valueOf(methodIndex));
        }
    }

    /**
     * Second half of the group-0 table, entered from bindBase's default with nestedIndex already
     * masked to 0..16383 and methodIndex still whole. Only nestedIndex selects the case;
     * methodIndex appears only in the failure message. Some cases return a wrapper at once; the
     * rest set value and readOnly, break, and share the single BindingResult construction after
     * the switch. Called directly with an index below 356, such as 5, it throws, because those
     * entries exist only in bindBase.
     */
    public static Object bindNested(int nestedIndex, int methodIndex, BindingContext context, Object data) {
        // Neither local has an initializer, so Java's definite-assignment rule makes every case
        // that breaks set both before the return after the switch; a new breaking case that
        // forgets one of them will not compile. Cases that return directly leave both unset, which
        // the compiler accepts because control from them never reaches that return.
        boolean readOnly;
        // Across the breaking cases this ranges from 49233 (case 403) to 442368 (case 519). It is
        // handed to BindingResult as set, with no masking, shifting or range check in this method.
        int value;
        // Labels run from 356 to 712 in ascending order. Each case must end in return or break: a
        // missing break would fall into the next label, whose assignments overwrite value and
        // readOnly, so the earlier index would quietly return its neighbour's result instead of
        // failing.
        switch (nestedIndex) {
            // First nested entry, directly after bindBase's last case 355. Trace: bindByGroup(356,
            // ...) finds group 0, bindBase has no case for 356 and calls bindNested(356, 356,
            // ...), this case sets 311473 and false, and the break leads to new
            // BindingResult(311473, false) after the switch.
            case 356:
                value = 311473;
                readOnly = false;
                break;
            case 357:
                // Array variant: BindingWrapperC gets the context plus whatever array the static
                // field BindingTable.arrayA4X holds at the moment of the call; this method makes
                // no copy of it. A new wrapper is allocated on every call, so two lookups of 357
                // yield distinct objects and == between them is false.
                return new BindingWrapperC(context, BindingTable.arrayA4X);
            case 358:
                // Int variant: BindingWrapperB pairs the context with a small int. Within this
                // method those ints lie between 0 (case 546) and 274 (case 710) and do not follow
                // label order, e.g. 358 gives 29 while 359 gives 225, so no formula over the index
                // can replace these cases.
                return new BindingWrapperB(context, 29);
            case 359:
                return new BindingWrapperB(context, 225);
            case 360:
                return new BindingWrapperB(context, 226);
            case 361:
                value = 115975;
                readOnly = false;
                break;
            case 362:
                value = 295829;
                readOnly = false;
                break;
            case 363:
                // Cases 363 to 366 yield 55, 56, 129 and 54: neighbouring labels point far apart.
                // When one entry changes, only its own case is touched, and the labels around it
                // keep their mapping.
                return new BindingWrapperB(context, 55);
            case 364:
                return new BindingWrapperB(context, 56);
            case 365:
                return new BindingWrapperB(context, 129);
            case 366:
                return new BindingWrapperB(context, 54);
            case 367:
                value = 263532;
                // The read-only flag is a literal chosen per case, not computed from value: 367
                // gives BindingResult(263532, true), while 372 a few cases later, with the close
                // value 263473, gives false. Copying a neighbouring case as a template therefore
                // means checking both literals.
                readOnly = true;
                break;
            case 368:
                value = 49544;
                readOnly = true;
                break;
            case 369:
                value = 213663;
                readOnly = false;
                break;
            case 370:
                value = 245929;
                readOnly = false;
                break;
            case 371:
                value = 328583;
                readOnly = false;
                break;
            case 372:
                value = 263473;
                readOnly = false;
                break;
            case 373:
                value = 263474;
                readOnly = false;
                break;
            case 374:
                value = 245812;
                readOnly = false;
                break;
            case 375:
                value = 82011;
                readOnly = false;
                break;
            case 376:
                return new BindingWrapperB(context, 40);
            case 377:
                return new BindingWrapperB(context, 48);
            case 378:
                return new BindingWrapperB(context, 49);
            case 379:
                // 379 and 380 use arrayA3c and arrayA3d. For the array variant, the BindingTable
                // field named in the case is the whole mapping from index to array, so swapping
                // two field names here swaps which array each index exposes.
                return new BindingWrapperC(context, BindingTable.arrayA3c);
            case 380:
                return new BindingWrapperC(context, BindingTable.arrayA3d);
            case 381:
                return new BindingWrapperB(context, 50);
            case 382:
                return new BindingWrapperB(context, 51);
            case 383:
                value = 311826;
                readOnly = true;
                break;
            case 384:
                value = 115121;
                readOnly = false;
                break;
            case 385:
                value = 213625;
                readOnly = false;
                break;
            case 386:
                value = 311436;
                readOnly = false;
                break;
            case 387:
                return new BindingWrapperB(context, 148);
            case 388:
                return new BindingWrapperB(context, 147);
            case 389:
                return new BindingWrapperB(context, 149);
            case 390:
                return new BindingWrapperB(context, 150);
            case 391:
                return new BindingWrapperB(context, 219);
            case 392:
                return new BindingWrapperC(context, BindingTable.arrayA44);
            case 393:
                return new BindingWrapperB(context, 220);
            case 394:
                return new BindingWrapperB(context, 221);
            case 395:
                return new BindingWrapperB(context, 257);
            case 396:
                value = 197636;
                readOnly = false;
                break;
            case 397:
                value = 197635;
                readOnly = false;
                break;
            case 398:
                value = 231174;
                readOnly = true;
                // 398 and 399 set readOnly true for 231174 and 231175, while 396 and 397 just
                // before them are writable with 197636 and 197635. Within that pair the values
                // also run downward, so adjacent labels need not carry ascending values.
                break;
            case 399:
                value = 231175;
                readOnly = true;
                break;
            case 400:
                value = 115168;
                readOnly = false;
                break;
            case 401:
                value = 115894;
                readOnly = false;
                break;
            case 402:
                value = 133409;
                readOnly = true;
                break;
            case 403:
                value = 49233;
                readOnly = true;
                break;
            case 404:
                value = 49234;
                readOnly = true;
                break;
            case 405:
                value = 82039;
                readOnly = false;
                break;
            case 406:
                value = 279399;
                readOnly = false;
                break;
            case 407:
                value = 279400;
                readOnly = false;
                break;
            case 408:
                value = 81991;
                readOnly = false;
                break;
            case 409:
                value = 278862;
                readOnly = false;
                break;
            case 410:
                return new BindingWrapperB(context, 229);
            case 411:
                return new BindingWrapperB(context, 230);
            case 412:
                return new BindingWrapperB(context, 231);
            case 413:
                return new BindingWrapperB(context, 232);
            case 414:
                return new BindingWrapperB(context, 233);
            case 415:
                return new BindingWrapperB(context, 234);
            case 416:
                return new BindingWrapperB(context, 5);
            case 417:
                return new BindingWrapperB(context, 144);
            case 418:
                return new BindingWrapperB(context, 2);
            case 419:
                value = 148349;
                readOnly = false;
                break;
            case 420:
                value = 148350;
                readOnly = false;
                break;
            case 421:
                value = 115084;
                readOnly = false;
                break;
            case 422:
                return new BindingWrapperB(context, 138);
            case 423:
                return new BindingWrapperB(context, 139);
            case 424:
                return new BindingWrapperB(context, 142);
            case 425:
                value = 115554;
                readOnly = false;
                break;
            case 426:
                value = 329880;
                readOnly = false;
                break;
            case 427:
                value = 115556;
                readOnly = false;
                break;
            case 428:
                value = 329977;
                readOnly = false;
                break;
            case 429:
                return new BindingWrapperB(context, 45);
            case 430:
                return new BindingWrapperB(context, 46);
            case 431:
                return new BindingWrapperB(context, 131);
            case 432:
                return new BindingWrapperB(context, 115);
            case 433:
                return new BindingWrapperB(context, 116);
            case 434:
                return new BindingWrapperB(context, 117);
            case 435:
                return new BindingWrapperB(context, 119);
            case 436:
                return new BindingWrapperB(context, 118);
            case 437:
                return new BindingWrapperB(context, 120);
            case 438:
                value = 262626;
                readOnly = false;
                break;
            case 439:
                value = 148212;
                readOnly = false;
                break;
            case 440:
                return new BindingWrapperB(context, 259);
            case 441:
                return new BindingWrapperB(context, 270);
            case 442:
                value = 115145;
                readOnly = false;
                break;
            case 443:
                value = 115274;
                readOnly = false;
                break;
            case 444:
                value = 115146;
                readOnly = false;
                break;
            case 445:
                value = 295222;
                readOnly = false;
                break;
            case 446:
                return new BindingWrapperB(context, 60);
            case 447:
                return new BindingWrapperB(context, 59);
            case 448:
                value = 231127;
                readOnly = false;
                break;
            case 449:
                value = 213825;
                readOnly = false;
                break;
            case 450:
                value = 230605;
                readOnly = false;
                break;
            case 451:
                value = 230512;
                readOnly = false;
                break;
            case 452:
                value = 295130;
                readOnly = false;
                break;
            case 453:
                value = 232087;
                readOnly = false;
                break;
            case 454:
                value = 230737;
                readOnly = false;
                break;
            case 455:
                return new BindingWrapperB(context, 61);
            case 456:
                return new BindingWrapperB(context, 12);
            case 457:
                return new BindingWrapperB(context, 13);
            case 458:
                // 458 to 461 are four array-variant entries in a row (arrayA4r, arrayA4s,
                // arrayA4t, arrayA3e). In this method BindingWrapperC appears only at scattered
                // labels such as 357, 379, 380, 392, 502, 503, 711 and 712, whereas bindBase uses
                // it for most of its entries.
                return new BindingWrapperC(context, BindingTable.arrayA4r);
            case 459:
                return new BindingWrapperC(context, BindingTable.arrayA4s);
            case 460:
                return new BindingWrapperC(context, BindingTable.arrayA4t);
            case 461:
                return new BindingWrapperC(context, BindingTable.arrayA3e);
            case 462:
                return new BindingWrapperB(context, 21);
            case 463:
                return new BindingWrapperB(context, 22);
            case 464:
                return new BindingWrapperB(context, 128);
            case 465:
                return new BindingWrapperB(context, 127);
            case 466:
                value = 131571;
                readOnly = false;
                break;
            case 467:
                value = 231281;
                readOnly = true;
                break;
            case 468:
                value = 198348;
                readOnly = false;
                break;
            case 469:
                value = 328599;
                readOnly = false;
                break;
            case 470:
                value = 263499;
                readOnly = false;
                break;
            case 471:
                value = 246047;
                readOnly = false;
                break;
            case 472:
                value = 328595;
                readOnly = false;
                break;
            case 473:
                value = 328596;
                readOnly = false;
                break;
            case 474:
                value = 181033;
                readOnly = false;
                break;
            case 475:
                // Cases 475 to 480 pass 5 through 10 to BindingWrapperA, and bindBase supplies 11
                // and 12 at its cases 158 and 159. BindingWrapperA therefore gets its int from
                // both halves of the group-0 table, so a search for its arguments has to cover
                // both methods.
                return new BindingWrapperA(context, 5);
            case 476:
                return new BindingWrapperA(context, 6);
            case 477:
                return new BindingWrapperA(context, 7);
            case 478:
                return new BindingWrapperA(context, 8);
            case 479:
                return new BindingWrapperA(context, 9);
            case 480:
                return new BindingWrapperA(context, 10);
            case 481:
                return new BindingWrapperB(context, 214);
            case 482:
                return new BindingWrapperB(context, 216);
            case 483:
                return new BindingWrapperB(context, 215);
            case 484:
                return new BindingWrapperB(context, 217);
            case 485:
                return new BindingWrapperB(context, 190);
            case 486:
                return new BindingWrapperB(context, 238);
            case 487:
                return new BindingWrapperB(context, 239);
            case 488:
                return new BindingWrapperB(context, 256);
            case 489:
                value = 263235;
                readOnly = false;
                break;
            case 490:
                value = 230130;
                readOnly = false;
                break;
            case 491:
                value = 213778;
                readOnly = false;
                break;
            case 492:
                // Cases 492 to 499 carry values from 344064 to 344072 in an order unrelated to the
                // labels: 499 has the lowest and 492 the highest. Neither the label nor the value
                // can be computed from the other, so each pair is read from its own case.
                value = 344072;
                readOnly = false;
                break;
            case 493:
                value = 344071;
                readOnly = false;
                break;
            case 494:
                value = 344069;
                readOnly = false;
                break;
            case 495:
                value = 344065;
                readOnly = false;
                break;
            case 496:
                value = 344066;
                readOnly = false;
                break;
            case 497:
                value = 344067;
                readOnly = false;
                break;
            case 498:
                value = 344068;
                readOnly = false;
                break;
            case 499:
                value = 344064;
                readOnly = false;
                break;
            case 500:
                value = 132831;
                readOnly = false;
                break;
            case 501:
                value = 360448;
                readOnly = false;
                break;
            case 502:
                return new BindingWrapperC(context, BindingTable.arrayA0t);
            case 503:
                return new BindingWrapperC(context, BindingTable.arrayA0u);
            case 504:
                return new BindingWrapperB(context, 64);
            case 505:
                return new BindingWrapperB(context, 65);
            case 506:
                return new BindingWrapperB(context, 63);
            case 507:
                value = 181863;
                readOnly = false;
                break;
            case 508:
                value = 329108;
                readOnly = false;
                break;
            case 509:
                return new BindingWrapperB(context, 251);
            case 510:
                return new BindingWrapperB(context, 252);
            case 511:
                return new BindingWrapperB(context, 253);
            case 512:
                return new BindingWrapperB(context, 254);
            case 513:
                return new BindingWrapperB(context, 255);
            case 514:
                return new BindingWrapperB(context, 103);
            case 515:
                value = 213803;
                readOnly = false;
                break;
            case 516:
                value = 148457;
                readOnly = false;
                break;
            case 517:
                value = 115220;
                readOnly = false;
                break;
            case 518:
                value = 181802;
                readOnly = false;
                break;
            case 519:
                value = 442368;
                readOnly = false;
                break;
            case 520:
                return new BindingWrapperB(context, 192);
            case 521:
                return new BindingWrapperB(context, 208);
            case 522:
                value = 329808;
                readOnly = false;
                break;
            case 523:
                value = 279397;
                readOnly = false;
                break;
            case 524:
                value = 279398;
                readOnly = false;
                break;
            case 525:
                return new BindingWrapperB(context, 122);
            case 526:
                return new BindingWrapperB(context, 123);
            case 527:
                return new BindingWrapperB(context, 124);
            case 528:
                return new BindingWrapperB(context, 125);
            case 529:
                return new BindingWrapperB(context, 126);
            case 530:
                return new BindingWrapperB(context, 8);
            case 531:
                return new BindingWrapperB(context, 6);
            case 532:
                return new BindingWrapperB(context, 7);
            case 533:
                return new BindingWrapperB(context, 212);
            case 534:
                return new BindingWrapperB(context, 211);
            case 535:
                return new BindingWrapperB(context, 237);
            case 536:
                value = 246125;
                readOnly = false;
                break;
            case 537:
                value = 246126;
                readOnly = false;
                break;
            case 538:
                value = 246127;
                readOnly = false;
                break;
            case 539:
                return new BindingWrapperB(context, 11);
            case 540:
                return new BindingWrapperB(context, 9);
            case 541:
                return new BindingWrapperB(context, 10);
            case 542:
                return new BindingWrapperB(context, 222);
            case 543:
                return new BindingWrapperB(context, 224);
            case 544:
                return new BindingWrapperB(context, 223);
            case 545:
                return new BindingWrapperB(context, 235);
            case 546:
                return new BindingWrapperB(context, 0);
            case 547:
                return new BindingWrapperB(context, 1);
            case 548:
                return new BindingWrapperB(context, 4);
            case 549:
                return new BindingWrapperB(context, 3);
            case 550:
                return new BindingWrapperB(context, 18);
            case 551:
                return new BindingWrapperB(context, 206);
            case 552:
                return new BindingWrapperB(context, 199);
            case 553:
                return new BindingWrapperB(context, 52);
            case 554:
                return new BindingWrapperB(context, 53);
            case 555:
                value = 231720;
                readOnly = false;
                break;
            case 556:
                value = 231721;
                readOnly = false;
                break;
            case 557:
                value = 231722;
                readOnly = false;
                break;
            case 558:
                value = 231719;
                readOnly = false;
                break;
            case 559:
                return new BindingWrapperB(context, 20);
            case 560:
                return new BindingWrapperB(context, 99);
            case 561:
                return new BindingWrapperB(context, 98);
            case 562:
                return new BindingWrapperB(context, 73);
            case 563:
                return new BindingWrapperB(context, 91);
            case 564:
                return new BindingWrapperB(context, 104);
            case 565:
                return new BindingWrapperB(context, 105);
            case 566:
                return new BindingWrapperB(context, 106);
            case 567:
                return new BindingWrapperB(context, 195);
            case 568:
                return new BindingWrapperB(context, 196);
            case 569:
                return new BindingWrapperB(context, 198);
            case 570:
                return new BindingWrapperB(context, 201);
            case 571:
                return new BindingWrapperB(context, 26);
            case 572:
                return new BindingWrapperB(context, 27);
            case 573:
                return new BindingWrapperB(context, 28);
            case 574:
                return new BindingWrapperB(context, 47);
            case 575:
                value = 295406;
                readOnly = false;
                break;
            case 576:
                return new BindingWrapperB(context, 157);
            case 577:
                return new BindingWrapperB(context, 204);
            case 578:
                return new BindingWrapperB(context, 69);
            case 579:
                value = 132603;
                readOnly = false;
                break;
            case 580:
                value = 132601;
                readOnly = false;
                break;
            case 581:
                value = 132602;
                readOnly = false;
                break;
            case 582:
                value = 329905;
                readOnly = false;
                break;
            case 583:
                value = 330795;
                readOnly = false;
                break;
            case 584:
                return new BindingWrapperB(context, 135);
            case 585:
                return new BindingWrapperB(context, 136);
            case 586:
                return new BindingWrapperB(context, 194);
            case 587:
                return new BindingWrapperB(context, 121);
            case 588:
                return new BindingWrapperB(context, 209);
            case 589:
                return new BindingWrapperB(context, 210);
            case 590:
                return new BindingWrapperB(context, 130);
            case 591:
                value = 311824;
                readOnly = true;
                break;
            case 592:
                return new BindingWrapperB(context, 132);
            case 593:
                value = 131784;
                readOnly = true;
                break;
            case 594:
                value = 279606;
                readOnly = false;
                break;
            case 595:
                value = 49341;
                readOnly = true;
                break;
            case 596:
                value = 49342;
                readOnly = true;
                break;
            case 597:
                value = 49343;
                readOnly = true;
                break;
            case 598:
                return new BindingWrapperB(context, 242);
            case 599:
                return new BindingWrapperB(context, 261);
            case 600:
                return new BindingWrapperB(context, 262);
            case 601:
                return new BindingWrapperB(context, 260);
            case 602:
                return new BindingWrapperB(context, 263);
            case 603:
                return new BindingWrapperB(context, 264);
            case 604:
                value = 116488;
                readOnly = false;
                break;
            case 605:
                value = 116489;
                readOnly = false;
                break;
            case 606:
                // 606 to 609 give 409601, 409602, 409603 and 409600: the lowest of the four sits
                // on the last label. All four are writable, like most breaking cases in this
                // method.
                value = 409601;
                readOnly = false;
                break;
            case 607:
                value = 409602;
                readOnly = false;
                break;
            case 608:
                value = 409603;
                readOnly = false;
                break;
            case 609:
                value = 409600;
                readOnly = false;
                break;
            case 610:
                value = 329754;
                readOnly = false;
                break;
            case 611:
                value = 131566;
                readOnly = true;
                break;
            case 612:
                value = 115789;
                readOnly = false;
                break;
            case 613:
                value = 132851;
                readOnly = false;
                break;
            case 614:
                return new BindingWrapperB(context, 158);
            case 615:
                return new BindingWrapperB(context, 159);
            case 616:
                return new BindingWrapperB(context, 207);
            case 617:
                return new BindingWrapperB(context, 134);
            case 618:
                return new BindingWrapperB(context, 24);
            case 619:
                return new BindingWrapperB(context, 37);
            case 620:
                return new BindingWrapperB(context, 34);
            case 621:
                return new BindingWrapperB(context, 39);
            case 622:
                return new BindingWrapperB(context, 33);
            case 623:
                return new BindingWrapperB(context, 35);
            case 624:
                return new BindingWrapperB(context, 36);
            case 625:
                return new BindingWrapperB(context, 38);
            case 626:
                return new BindingWrapperB(context, 164);
            case 627:
                return new BindingWrapperB(context, 165);
            case 628:
                return new BindingWrapperB(context, 172);
            case 629:
                return new BindingWrapperB(context, 173);
            case 630:
                return new BindingWrapperB(context, 176);
            case 631:
                value = 263348;
                readOnly = false;
                break;
            case 632:
                value = 164073;
                readOnly = false;
                break;
            case 633:
                value = 329798;
                readOnly = false;
                break;
            case 634:
                return new BindingWrapperB(context, 202);
            case 635:
                return new BindingWrapperB(context, 203);
            case 636:
                return new BindingWrapperB(context, 67);
            case 637:
                return new BindingWrapperB(context, 110);
            case 638:
                return new BindingWrapperB(context, 247);
            case 639:
                return new BindingWrapperB(context, 14);
            case 640:
                return new BindingWrapperB(context, 15);
            case 641:
                return new BindingWrapperB(context, 16);
            case 642:
                return new BindingWrapperB(context, 17);
            case 643:
                return new BindingWrapperB(context, 19);
            case 644:
                return new BindingWrapperB(context, 30);
            case 645:
                return new BindingWrapperB(context, 31);
            case 646:
                return new BindingWrapperB(context, 32);
            case 647:
                return new BindingWrapperB(context, 70);
            case 648:
                return new BindingWrapperB(context, 71);
            case 649:
                return new BindingWrapperB(context, 72);
            case 650:
                return new BindingWrapperB(context, 74);
            case 651:
                return new BindingWrapperB(context, 75);
            case 652:
                return new BindingWrapperB(context, 76);
            case 653:
                return new BindingWrapperB(context, 77);
            case 654:
                return new BindingWrapperB(context, 78);
            case 655:
                return new BindingWrapperB(context, 79);
            case 656:
                return new BindingWrapperB(context, 80);
            case 657:
                return new BindingWrapperB(context, 81);
            case 658:
                return new BindingWrapperB(context, 82);
            case 659:
                return new BindingWrapperB(context, 83);
            case 660:
                return new BindingWrapperB(context, 84);
            case 661:
                return new BindingWrapperB(context, 85);
            case 662:
                return new BindingWrapperB(context, 86);
            case 663:
                return new BindingWrapperB(context, 87);
            case 664:
                return new BindingWrapperB(context, 88);
            case 665:
                return new BindingWrapperB(context, 89);
            case 666:
                return new BindingWrapperB(context, 90);
            case 667:
                return new BindingWrapperB(context, 92);
            case 668:
                return new BindingWrapperB(context, 93);
            case 669:
                return new BindingWrapperB(context, 94);
            case 670:
                return new BindingWrapperB(context, 95);
            case 671:
                return new BindingWrapperB(context, 96);
            case 672:
                return new BindingWrapperB(context, 97);
            case 673:
                return new BindingWrapperB(context, 100);
            case 674:
                return new BindingWrapperB(context, 101);
            case 675:
                return new BindingWrapperB(context, 114);
            case 676:
                return new BindingWrapperB(context, 200);
            case 677:
                return new BindingWrapperB(context, 244);
            case 678:
                return new BindingWrapperB(context, 66);
            case 679:
                return new BindingWrapperB(context, 273);
            case 680:
                value = 115510;
                readOnly = false;
                break;
            case 681:
                value = 115887;
                readOnly = false;
                break;
            case 682:
                value = 115895;
                readOnly = false;
                break;
            case 683:
                value = 115557;
                readOnly = false;
                break;
            case 684:
                value = 164244;
                readOnly = false;
                break;
            case 685:
                value = 329683;
                readOnly = false;
                break;
            case 686:
                value = 213453;
                readOnly = false;
                break;
            case 687:
                value = 115324;
                readOnly = false;
                break;
            case 688:
                return new BindingWrapperB(context, 143);
            case 689:
                value = 263347;
                readOnly = false;
                break;
            case 690:
                // 690 gives 186, out of step with 691 to 706, which climb from 151 to 191 with
                // gaps. The int for BindingWrapperB is whatever literal the case holds, whatever
                // its neighbours pass.
                return new BindingWrapperB(context, 186);
            case 691:
                return new BindingWrapperB(context, 151);
            case 692:
                return new BindingWrapperB(context, 153);
            case 693:
                return new BindingWrapperB(context, 154);
            case 694:
                return new BindingWrapperB(context, 155);
            case 695:
                return new BindingWrapperB(context, 156);
            case 696:
                return new BindingWrapperB(context, 179);
            case 697:
                return new BindingWrapperB(context, 180);
            case 698:
                return new BindingWrapperB(context, 181);
            case 699:
                return new BindingWrapperB(context, 182);
            // Trace: bindByGroup(700, ...) finds group 0, bindBase masks to 700 and matches none
            // of its cases, and bindNested(700, 700, ...) lands here and returns a new
            // BindingWrapperB(context, 183) without touching value or readOnly.
            case 700:
                return new BindingWrapperB(context, 183);
            case 701:
                return new BindingWrapperB(context, 184);
            case 702:
                return new BindingWrapperB(context, 185);
            case 703:
                return new BindingWrapperB(context, 187);
            case 704:
                return new BindingWrapperB(context, 188);
            case 705:
                return new BindingWrapperB(context, 189);
            case 706:
                return new BindingWrapperB(context, 191);
            case 707:
                return new BindingWrapperB(context, 245);
            case 708:
                return new BindingWrapperB(context, 246);
            case 709:
                return new BindingWrapperB(context, 248);
            case 710:
                return new BindingWrapperB(context, 274);
            case 711:
                // 711 and 712 are the last labels, both array variants using arrayA52 and
                // arrayA53. A label added for 713 or above would be reached without any change to
                // bindBase, since its default forwards every unmatched value here.
                return new BindingWrapperC(context, BindingTable.arrayA52);
            case 712:
                return new BindingWrapperC(context, BindingTable.arrayA53);
            default:
                // Reached for any low value from 713 to 16383, and for 0 to 355 only when this
                // method is called directly. The message shows methodIndex, not nestedIndex, so
                // the two can differ: 2097952 (2^21 + 800) is group 0 in bindByGroup, masks to
                // 800, misses every case here, and reports "Nested Switch Binding Exception:
                // 2097952".
                throw AppUtils.newException("Nested Switch Binding Exception: " + String.valueOf(methodIndex));
        }
        // Shared exit for every case that breaks. It builds BindingResult from the pair just set,
        // using the same two-argument constructor bindBase calls inline, so a BindingResult from
        // either method is built the same way.
        return new BindingResult(value, readOnly);
    }

    /**
     * First half of the group-0 table. It switches on the low 14 bits only, so whatever the group
     * bits hold is ignored; bindByGroup calls it only for group 0, but a direct call with 16389 is
     * treated as entry 5. Entries 0 to 355 return at once, either a BindingResult built inline or
     * a wrapper, and any other value is handed to bindNested together with the untouched index.
     */
    public static Object bindBase(int methodIndex, BindingContext context, Object data) {
        // 16383 is 2^14 − 1 and keeps bits 0 to 13, so the switch value is always between 0 and
        // 16383, even for a negative index: -1 & 16383 = 16383, which matches nothing here or in
        // bindNested and so throws there.
        switch (methodIndex & 16383) {
            case 0:
                // Entry 0 opens a run of array-variant entries that lasts to 78, broken only by
                // BindingWrapperE at 58 and 75. Entry numbers and array field names follow no
                // common order, e.g. 0 uses arrayA2V and 1 uses arrayA1S.
                return new BindingWrapperC(context, BindingTable.arrayA2V);
            case 1:
                return new BindingWrapperC(context, BindingTable.arrayA1S);
            case 2:
                return new BindingWrapperC(context, BindingTable.arrayA1Q);
            case 3:
                return new BindingWrapperC(context, BindingTable.arrayA0T);
            case 4:
                return new BindingWrapperC(context, BindingTable.arrayA1N);
            case 5:
                return new BindingWrapperC(context, BindingTable.arrayA1O);
            case 6:
                return new BindingWrapperC(context, BindingTable.arrayA2Z);
            case 7:
                return new BindingWrapperC(context, BindingTable.arrayA0K);
            case 8:
                return new BindingWrapperC(context, BindingTable.arrayA0J);
            case 9:
                return new BindingWrapperC(context, BindingTable.arrayA0b);
            case 10:
                return new BindingWrapperC(context, BindingTable.arrayA0d);
            case 11:
                return new BindingWrapperC(context, BindingTable.arrayA2z);
            case 12:
                return new BindingWrapperC(context, BindingTable.arrayA2Q);
            case 13:
                return new BindingWrapperC(context, BindingTable.arrayA1z);
            case 14:
                return new BindingWrapperC(context, BindingTable.arrayA4Z);
            case 15:
                return new BindingWrapperC(context, BindingTable.arrayA2i);
            case 16:
                return new BindingWrapperC(context, BindingTable.arrayA2g);
            case 17:
                return new BindingWrapperC(context, BindingTable.arrayA2j);
            case 18:
                return new BindingWrapperC(context, BindingTable.arrayA2a);
            case 19:
                return new BindingWrapperC(context, BindingTable.arrayA4d);
            case 20:
                return new BindingWrapperC(context, BindingTable.arrayA0z);
            case 21:
                return new BindingWrapperC(context, BindingTable.arrayA2e);
            case 22:
                return new BindingWrapperC(context, BindingTable.arrayA2J);
            case 23:
                return new BindingWrapperC(context, BindingTable.arrayA1v);
            case 24:
                return new BindingWrapperC(context, BindingTable.arrayA4v);
            case 25:
                return new BindingWrapperC(context, BindingTable.arrayA1T);
            case 26:
                return new BindingWrapperC(context, BindingTable.arrayA2M);
            case 27:
                return new BindingWrapperC(context, BindingTable.arrayA1M);
            case 28:
                return new BindingWrapperC(context, BindingTable.arrayA3r);
            case 29:
                return new BindingWrapperC(context, BindingTable.arrayA4O);
            case 30:
                return new BindingWrapperC(context, BindingTable.arrayA0h);
            case 31:
                return new BindingWrapperC(context, BindingTable.arrayA4x);
            case 32:
                return new BindingWrapperC(context, BindingTable.arrayA4k);
            case 33:
                return new BindingWrapperC(context, BindingTable.arrayA1J);
            case 34:
                return new BindingWrapperC(context, BindingTable.arrayA3t);
            case 35:
                return new BindingWrapperC(context, BindingTable.arrayA2L);
            case 36:
                return new BindingWrapperC(context, BindingTable.arrayA22);
            case 37:
                return new BindingWrapperC(context, BindingTable.arrayA18);
            case 38:
                return new BindingWrapperC(context, BindingTable.arrayA0G);
            case 39:
                return new BindingWrapperC(context, BindingTable.arrayA0P);
            case 40:
                return new BindingWrapperC(context, BindingTable.arrayA2S);
            case 41:
                return new BindingWrapperC(context, BindingTable.arrayA41);
            case 42:
                return new BindingWrapperC(context, BindingTable.arrayA46);
            case 43:
                return new BindingWrapperC(context, BindingTable.arrayA0N);
            case 44:
                return new BindingWrapperC(context, BindingTable.arrayA2R);
            case 45:
                return new BindingWrapperC(context, BindingTable.arrayA4m);
            case 46:
                return new BindingWrapperC(context, BindingTable.arrayA4l);
            case 47:
                return new BindingWrapperC(context, BindingTable.arrayA1R);
            case 48:
                return new BindingWrapperC(context, BindingTable.arrayA26);
            case 49:
                return new BindingWrapperC(context, BindingTable.arrayA25);
            case 50:
                return new BindingWrapperC(context, BindingTable.arrayA1r);
            case 51:
                return new BindingWrapperC(context, BindingTable.arrayA0O);
            case 52:
                return new BindingWrapperC(context, BindingTable.arrayA4a);
            case 53:
                return new BindingWrapperC(context, BindingTable.arrayA2W);
            case 54:
                return new BindingWrapperC(context, BindingTable.arrayA23);
            case 55:
                return new BindingWrapperC(context, BindingTable.arrayA4n);
            case 56:
                return new BindingWrapperC(context, BindingTable.arrayA27);
            case 57:
                return new BindingWrapperC(context, BindingTable.arrayA28);
            case 58:
                // BindingWrapperE also takes a BindingTable array, but only this method creates
                // it: entries 58, 75, 248, 313, 318 to 320, 323, 325 and 326. Which wrapper class
                // an entry uses is fixed by its own case alone, so changing the class on one case
                // changes what callers receive for that index even if the array stays the same.
                return new BindingWrapperE(context, BindingTable.arrayA05);
            case 59:
                return new BindingWrapperC(context, BindingTable.arrayA0c);
            case 60:
                return new BindingWrapperC(context, BindingTable.arrayA40);
            case 61:
                return new BindingWrapperC(context, BindingTable.arrayA4f);
            case 62:
                return new BindingWrapperC(context, BindingTable.arrayA1g);
            case 63:
                return new BindingWrapperC(context, BindingTable.arrayA1s);
            case 64:
                return new BindingWrapperC(context, BindingTable.arrayA0k);
            case 65:
                return new BindingWrapperC(context, BindingTable.arrayA4c);
            case 66:
                return new BindingWrapperC(context, BindingTable.arrayA4u);
            case 67:
                return new BindingWrapperC(context, BindingTable.arrayA4b);
            case 68:
                return new BindingWrapperC(context, BindingTable.arrayA0S);
            case 69:
                return new BindingWrapperC(context, BindingTable.arrayA0Q);
            case 70:
                return new BindingWrapperC(context, BindingTable.arrayA0R);
            case 71:
                return new BindingWrapperC(context, BindingTable.arrayA3F);
            case 72:
                return new BindingWrapperC(context, BindingTable.arrayA1U);
            case 73:
                return new BindingWrapperC(context, BindingTable.arrayA1u);
            case 74:
                return new BindingWrapperC(context, BindingTable.arrayA2U);
            case 75:
                return new BindingWrapperE(context, BindingTable.arrayA01);
            case 76:
                return new BindingWrapperC(context, BindingTable.arrayA2c);
            case 77:
                return new BindingWrapperC(context, BindingTable.arrayA2d);
            case 78:
                return new BindingWrapperC(context, BindingTable.arrayA2I);
            case 79:
                // From 79 on, results can be returned inline: this builds the same BindingResult
                // that bindNested builds after its switch, here from 278561 and true. No locals
                // are involved, so each such case is self-contained and needs no break.
                return new BindingResult(278561, true);
            case 80:
                // Trace: bindByGroup(80, ...) finds group 0, 80 & 16383 = 80, and this case
                // returns BindingResult(16384, true). The literal is passed as is, not shifted or
                // masked like the index.
                return new BindingResult(16384, true);
            case 81:
                return new BindingResult(163907, true);
            case 82:
                return new BindingResult(49264, true);
            case 83:
                return new BindingWrapperC(context, BindingTable.arrayA0Z);
            case 84:
                return new BindingWrapperC(context, BindingTable.arrayA0a);
            case 85:
                return new BindingResult(278587, true);
            case 86:
                // 86 is the first writable inline result. Across 79 to 103 the flag changes with
                // no pattern, e.g. 85 true, 86 to 88 false, 89 and 90 true, so it has to be read
                // case by case.
                return new BindingResult(16534, false);
            case 87:
                return new BindingResult(32818, false);
            case 88:
                return new BindingResult(114797, false);
            case 89:
                return new BindingResult(327717, true);
            case 90:
                return new BindingResult(327984, true);
            case 91:
                return new BindingResult(16508, false);
            case 92:
                return new BindingResult(16507, false);
            case 93:
                return new BindingResult(131078, false);
            case 94:
                return new BindingResult(16506, false);
            case 95:
                return new BindingResult(16540, true);
            case 96:
                return new BindingResult(229377, true);
            case 97:
                return new BindingResult(229612, false);
            case 98:
                return new BindingResult(328458, false);
            case 99:
                return new BindingResult(328101, true);
            case 100:
                return new BindingResult(49265, true);
            case 101:
                return new BindingResult(278646, false);
            case 102:
                return new BindingResult(262364, false);
            case 103:
                return new BindingResult(16602, false);
            case 104:
                return new BindingWrapperC(context, BindingTable.arrayA1A);
            case 105:
                return new BindingWrapperC(context, BindingTable.arrayA2b);
            case 106:
                return new BindingWrapperC(context, BindingTable.arrayA2f);
            case 107:
                return new BindingWrapperC(context, BindingTable.arrayA2h);
            case 108:
                return new BindingResult(49163, true);
            case 109:
                return new BindingResult(32793, true);
            case 110:
                return new BindingWrapperC(context, BindingTable.arrayA2N);
            case 111:
                return new BindingWrapperC(context, BindingTable.arrayA2K);
            case 112:
                return new BindingResult(295013, false);
            case 113:
                return new BindingResult(328053, false);
            case 114:
                return new BindingResult(278728, false);
            case 115:
                return new BindingResult(278538, false);
            case 116:
                return new BindingResult(16904, false);
            case 117:
                return new BindingResult(180230, false);
            case 118:
                return new BindingResult(131094, false);
            case 119:
                return new BindingResult(49266, true);
            case 120:
                return new BindingResult(295070, false);
            case 121:
                return new BindingResult(131262, true);
            case 122:
                return new BindingResult(180231, false);
            case 123:
                return new BindingResult(180629, false);
            case 124:
                return new BindingResult(49164, true);
            case 125:
                return new BindingResult(245797, true);
            case 126:
                return new BindingResult(245796, true);
            case 127:
                return new BindingResult(327991, true);
            case 128:
                return new BindingWrapperC(context, BindingTable.arrayA4Q);
            case 129:
                // BindingWrapperD is the other wrapper created only in this method, built from the
                // context and an int: 13 and 14 for entries 129 and 130, and 12 and 19 for 135 and
                // 136. Between them, 131 to 134 return inline BindingResults, so adjacent entries
                // can mix result kinds.
                return new BindingWrapperD(context, 13);
            case 130:
                return new BindingWrapperD(context, 14);
            case 131:
                return new BindingResult(262437, false);
            case 132:
                return new BindingResult(163855, false);
            case 133:
                return new BindingResult(327983, false);
            case 134:
                return new BindingResult(327882, true);
            case 135:
                return new BindingWrapperD(context, 12);
            case 136:
                return new BindingWrapperD(context, 19);
            case 137:
                return new BindingResult(82040, false);
            case 138:
                return new BindingWrapperC(context, BindingTable.arrayA4L);
            case 139:
                return new BindingResult(196837, false);
            case 140:
                return new BindingWrapperC(context, BindingTable.arrayA2D);
            case 141:
                return new BindingWrapperC(context, BindingTable.arrayA3a);
            case 142:
                return new BindingWrapperC(context, BindingTable.arrayA4h);
            case 143:
                return new BindingResult(279287, true);
            case 144:
                return new BindingResult(279401, false);
            case 145:
                return new BindingResult(328564, false);
            case 146:
                return new BindingWrapperC(context, BindingTable.arrayA2T);
            case 147:
                return new BindingWrapperC(context, BindingTable.arrayA43);
            case 148:
                return new BindingResult(16726, false);
            case 149:
                return new BindingResult(16725, false);
            case 150:
                return new BindingResult(131471, false);
            case 151:
                return new BindingResult(16732, true);
            case 152:
                return new BindingResult(81951, false);
            case 153:
                return new BindingResult(82254, false);
            case 154:
                return new BindingWrapperC(context, BindingTable.arrayA4q);
            case 155:
                return new BindingResult(49293, true);
            case 156:
                return new BindingResult(147574, false);
            case 157:
                return new BindingResult(229675, false);
            case 158:
                // 158 and 159 are this method's only BindingWrapperA entries, passing 11 and 12;
                // the other BindingWrapperA entries are bindNested's cases 475 to 480.
                return new BindingWrapperA(context, 11);
            case 159:
                return new BindingWrapperA(context, 12);
            case 160:
                // 160 starts the longest stretch of array-backed entries, running to 335. Within
                // it, BindingWrapperE at 248, 313, 318 to 320, 323, 325 and 326 is the only other
                // kind; every other entry there builds a BindingWrapperC.
                return new BindingWrapperC(context, BindingTable.arrayA3D);
            case 161:
                return new BindingWrapperC(context, BindingTable.arrayA1b);
            case 162:
                return new BindingWrapperC(context, BindingTable.arrayA4j);
            case 163:
                return new BindingWrapperC(context, BindingTable.arrayA4o);
            case 164:
                return new BindingWrapperC(context, BindingTable.arrayA3E);
            case 165:
                return new BindingWrapperC(context, BindingTable.arrayA0i);
            case 166:
                return new BindingWrapperC(context, BindingTable.arrayA0V);
            case 167:
                return new BindingWrapperC(context, BindingTable.arrayA4N);
            case 168:
                return new BindingWrapperC(context, BindingTable.arrayA4R);
            case 169:
                return new BindingWrapperC(context, BindingTable.arrayA11);
            case 170:
                return new BindingWrapperC(context, BindingTable.arrayA4M);
            case 171:
                return new BindingWrapperC(context, BindingTable.arrayA30);
            case 172:
                return new BindingWrapperC(context, BindingTable.arrayA14);
            case 173:
                return new BindingWrapperC(context, BindingTable.arrayA20);
            case 174:
                return new BindingWrapperC(context, BindingTable.arrayA1c);
            case 175:
                return new BindingWrapperC(context, BindingTable.arrayA0p);
            case 176:
                return new BindingWrapperC(context, BindingTable.arrayA0o);
            case 177:
                return new BindingWrapperC(context, BindingTable.arrayA1f);
            case 178:
                return new BindingWrapperC(context, BindingTable.arrayA1e);
            case 179:
                return new BindingWrapperC(context, BindingTable.arrayA4F);
            case 180:
                return new BindingWrapperC(context, BindingTable.arrayA4G);
            case 181:
                return new BindingWrapperC(context, BindingTable.arrayA4J);
            case 182:
                return new BindingWrapperC(context, BindingTable.arrayA4D);
            case 183:
                return new BindingWrapperC(context, BindingTable.arrayA16);
            case 184:
                return new BindingWrapperC(context, BindingTable.arrayA2r);
            case 185:
                return new BindingWrapperC(context, BindingTable.arrayA2p);
            case 186:
                return new BindingWrapperC(context, BindingTable.arrayA2n);
            case 187:
                return new BindingWrapperC(context, BindingTable.arrayA2x);
            case 188:
                return new BindingWrapperC(context, BindingTable.arrayA2t);
            case 189:
                return new BindingWrapperC(context, BindingTable.arrayA2v);
            case 190:
                return new BindingWrapperC(context, BindingTable.arrayA1K);
            case 191:
                return new BindingWrapperC(context, BindingTable.arrayA3J);
            case 192:
                return new BindingWrapperC(context, BindingTable.arrayA3b);
            case 193:
                return new BindingWrapperC(context, BindingTable.arrayA1h);
            case 194:
                return new BindingWrapperC(context, BindingTable.arrayA54);
            case 195:
                return new BindingWrapperC(context, BindingTable.arrayA1k);
            case 196:
                return new BindingWrapperC(context, BindingTable.arrayA1p);
            case 197:
                return new BindingWrapperC(context, BindingTable.arrayA4P);
            case 198:
                return new BindingWrapperC(context, BindingTable.arrayA4K);
            case 199:
                return new BindingWrapperC(context, BindingTable.arrayA0g);
            case 200:
                return new BindingWrapperC(context, BindingTable.arrayA13);
            case 201:
                return new BindingWrapperC(context, BindingTable.arrayA32);
            case 202:
                return new BindingWrapperC(context, BindingTable.arrayA4S);
            case 203:
                return new BindingWrapperC(context, BindingTable.arrayA4I);
            case 204:
                return new BindingWrapperC(context, BindingTable.arrayA1V);
            case 205:
                return new BindingWrapperC(context, BindingTable.arrayA1W);
            case 206:
                return new BindingWrapperC(context, BindingTable.arrayA3s);
            case 207:
                return new BindingWrapperC(context, BindingTable.arrayA17);
            case 208:
                return new BindingWrapperC(context, BindingTable.arrayA1i);
            case 209:
                return new BindingWrapperC(context, BindingTable.arrayA0X);
            case 210:
                return new BindingWrapperC(context, BindingTable.arrayA38);
            case 211:
                return new BindingWrapperC(context, BindingTable.arrayA39);
            case 212:
                return new BindingWrapperC(context, BindingTable.arrayA1L);
            case 213:
                return new BindingWrapperC(context, BindingTable.arrayA1t);
            case 214:
                return new BindingWrapperC(context, BindingTable.arrayA33);
            case 215:
                return new BindingWrapperC(context, BindingTable.arrayA31);
            case 216:
                return new BindingWrapperC(context, BindingTable.arrayA1I);
            case 217:
                return new BindingWrapperC(context, BindingTable.arrayA2y);
            case 218:
                return new BindingWrapperC(context, BindingTable.arrayA2m);
            case 219:
                return new BindingWrapperC(context, BindingTable.arrayA0e);
            case 220:
                return new BindingWrapperC(context, BindingTable.arrayA1y);
            case 221:
                return new BindingWrapperC(context, BindingTable.arrayA3f);
            case 222:
                return new BindingWrapperC(context, BindingTable.arrayA3I);
            case 223:
                return new BindingWrapperC(context, BindingTable.arrayA4T);
            case 224:
                return new BindingWrapperC(context, BindingTable.arrayA2o);
            case 225:
                return new BindingWrapperC(context, BindingTable.arrayA45);
            case 226:
                return new BindingWrapperC(context, BindingTable.arrayA47);
            case 227:
                return new BindingWrapperC(context, BindingTable.arrayA35);
            case 228:
                return new BindingWrapperC(context, BindingTable.arrayA10);
            case 229:
                return new BindingWrapperC(context, BindingTable.arrayA2q);
            case 230:
                return new BindingWrapperC(context, BindingTable.arrayA1B);
            case 231:
                return new BindingWrapperC(context, BindingTable.arrayA1X);
            case 232:
                return new BindingWrapperC(context, BindingTable.arrayA1Z);
            case 233:
                return new BindingWrapperC(context, BindingTable.arrayA4i);
            case 234:
                return new BindingWrapperC(context, BindingTable.arrayA21);
            case 235:
                return new BindingWrapperC(context, BindingTable.arrayA15);
            case 236:
                return new BindingWrapperC(context, BindingTable.arrayA29);
            case 237:
                return new BindingWrapperC(context, BindingTable.arrayA3Z);
            case 238:
                return new BindingWrapperC(context, BindingTable.arrayA0U);
            case 239:
                return new BindingWrapperC(context, BindingTable.arrayA0w);
            case 240:
                return new BindingWrapperC(context, BindingTable.arrayA0s);
            case 241:
                return new BindingWrapperC(context, BindingTable.arrayA0r);
            case 242:
                return new BindingWrapperC(context, BindingTable.arrayA4U);
            case 243:
                return new BindingWrapperC(context, BindingTable.arrayA2H);
            case 244:
                return new BindingWrapperC(context, BindingTable.arrayA0I);
            case 245:
                return new BindingWrapperC(context, BindingTable.arrayA3w);
            case 246:
                return new BindingWrapperC(context, BindingTable.arrayA3v);
            case 247:
                return new BindingWrapperC(context, BindingTable.arrayA24);
            case 248:
                return new BindingWrapperE(context, BindingTable.arrayA02);
            case 249:
                return new BindingWrapperC(context, BindingTable.arrayA4p);
            case 250:
                return new BindingWrapperC(context, BindingTable.arrayA3y);
            case 251:
                return new BindingWrapperC(context, BindingTable.arrayA0m);
            case 252:
                return new BindingWrapperC(context, BindingTable.arrayA2B);
            case 253:
                return new BindingWrapperC(context, BindingTable.arrayA3T);
            case 254:
                return new BindingWrapperC(context, BindingTable.arrayA0f);
            case 255:
                return new BindingWrapperC(context, BindingTable.arrayA3B);
            case 256:
                return new BindingWrapperC(context, BindingTable.arrayA0M);
            case 257:
                return new BindingWrapperC(context, BindingTable.arrayA2A);
            case 258:
                return new BindingWrapperC(context, BindingTable.arrayA1o);
            case 259:
                return new BindingWrapperC(context, BindingTable.arrayA3x);
            case 260:
                return new BindingWrapperC(context, BindingTable.arrayA3u);
            case 261:
                return new BindingWrapperC(context, BindingTable.arrayA4w);
            case 262:
                return new BindingWrapperC(context, BindingTable.arrayA0n);
            case 263:
                return new BindingWrapperC(context, BindingTable.arrayA5A);
            case 264:
                return new BindingWrapperC(context, BindingTable.arrayA55);
            case 265:
                return new BindingWrapperC(context, BindingTable.arrayA0y);
            case 266:
                return new BindingWrapperC(context, BindingTable.arrayA48);
            case 267:
                return new BindingWrapperC(context, BindingTable.arrayA1q);
            case 268:
                return new BindingWrapperC(context, BindingTable.arrayA3j);
            case 269:
                return new BindingWrapperC(context, BindingTable.arrayA3k);
            case 270:
                return new BindingWrapperC(context, BindingTable.arrayA3m);
            case 271:
                return new BindingWrapperC(context, BindingTable.arrayA3l);
            case 272:
                return new BindingWrapperC(context, BindingTable.arrayA1w);
            case 273:
                return new BindingWrapperC(context, BindingTable.arrayA1a);
            case 274:
                return new BindingWrapperC(context, BindingTable.arrayA2C);
            case 275:
                return new BindingWrapperC(context, BindingTable.arrayA2P);
            case 276:
                return new BindingWrapperC(context, BindingTable.arrayA0x);
            case 277:
                return new BindingWrapperC(context, BindingTable.arrayA3p);
            case 278:
                return new BindingWrapperC(context, BindingTable.arrayA3o);
            case 279:
                return new BindingWrapperC(context, BindingTable.arrayA19);
            case 280:
                return new BindingWrapperC(context, BindingTable.arrayA0v);
            case 281:
                return new BindingWrapperC(context, BindingTable.arrayA4y);
            case 282:
                return new BindingWrapperC(context, BindingTable.arrayA2G);
            case 283:
                return new BindingWrapperC(context, BindingTable.arrayA3U);
            case 284:
                return new BindingWrapperC(context, BindingTable.arrayA1D);
            case 285:
                return new BindingWrapperC(context, BindingTable.arrayA1E);
            case 286:
                return new BindingWrapperC(context, BindingTable.arrayA1F);
            case 287:
                return new BindingWrapperC(context, BindingTable.arrayA1G);
            case 288:
                return new BindingWrapperC(context, BindingTable.arrayA1H);
            case 289:
                return new BindingWrapperC(context, BindingTable.arrayA4A);
            case 290:
                return new BindingWrapperC(context, BindingTable.arrayA49);
            case 291:
                return new BindingWrapperC(context, BindingTable.arrayA4V);
            case 292:
                return new BindingWrapperC(context, BindingTable.arrayA0Y);
            case 293:
                return new BindingWrapperC(context, BindingTable.arrayA3X);
            case 294:
                return new BindingWrapperC(context, BindingTable.arrayA3Y);
            case 295:
                return new BindingWrapperC(context, BindingTable.arrayA3L);
            case 296:
                return new BindingWrapperC(context, BindingTable.arrayA59);
            case 297:
                return new BindingWrapperC(context, BindingTable.arrayA0W);
            case 298:
                return new BindingWrapperC(context, BindingTable.arrayA4z);
            case 299:
                return new BindingWrapperC(context, BindingTable.arrayA1C);
            case 300:
                return new BindingWrapperC(context, BindingTable.arrayA3i);
            case 301:
                return new BindingWrapperC(context, BindingTable.arrayA3h);
            case 302:
                return new BindingWrapperC(context, BindingTable.arrayA3n);
            case 303:
                return new BindingWrapperC(context, BindingTable.arrayA4C);
            case 304:
                return new BindingWrapperC(context, BindingTable.arrayA4B);
            case 305:
                return new BindingWrapperC(context, BindingTable.arrayA3K);
            case 306:
                return new BindingWrapperC(context, BindingTable.arrayA1x);
            case 307:
                return new BindingWrapperC(context, BindingTable.arrayA3q);
            case 308:
                return new BindingWrapperC(context, BindingTable.arrayA12);
            case 309:
                return new BindingWrapperC(context, BindingTable.arrayA3O);
            case 310:
                return new BindingWrapperC(context, BindingTable.arrayA3H);
            case 311:
                return new BindingWrapperC(context, BindingTable.arrayA2l);
            case 312:
                return new BindingWrapperC(context, BindingTable.arrayA58);
            case 313:
                return new BindingWrapperE(context, BindingTable.arrayA06);
            case 314:
                return new BindingWrapperC(context, BindingTable.arrayA3g);
            case 315:
                return new BindingWrapperC(context, BindingTable.arrayA2u);
            case 316:
                return new BindingWrapperC(context, BindingTable.arrayA2w);
            case 317:
                return new BindingWrapperC(context, BindingTable.arrayA2s);
            case 318:
                return new BindingWrapperE(context, BindingTable.arrayA09);
            case 319:
                return new BindingWrapperE(context, BindingTable.arrayA0A);
            case 320:
                return new BindingWrapperE(context, BindingTable.arrayA0B);
            case 321:
                return new BindingWrapperC(context, BindingTable.arrayA56);
            case 322:
                return new BindingWrapperC(context, BindingTable.arrayA3Q);
            case 323:
                return new BindingWrapperE(context, BindingTable.arrayA07);
            case 324:
                return new BindingWrapperC(context, BindingTable.arrayA37);
            case 325:
                return new BindingWrapperE(context, BindingTable.arrayA08);
            case 326:
                return new BindingWrapperE(context, BindingTable.arrayA0C);
            case 327:
                return new BindingWrapperC(context, BindingTable.arrayA3A);
            case 328:
                return new BindingWrapperC(context, BindingTable.arrayA3C);
            case 329:
                return new BindingWrapperC(context, BindingTable.arrayA3N);
            case 330:
                return new BindingWrapperC(context, BindingTable.arrayA3S);
            case 331:
                return new BindingWrapperC(context, BindingTable.arrayA3P);
            case 332:
                return new BindingWrapperC(context, BindingTable.arrayA3V);
            case 333:
                return new BindingWrapperC(context, BindingTable.arrayA3W);
            case 334:
                return new BindingWrapperC(context, BindingTable.arrayA4W);
            case 335:
                return new BindingWrapperC(context, BindingTable.arrayA3R);
            case 336:
                // 336 returns to inline BindingResult values. From here to 355, those are mixed
                // with a few array wrappers at 338, 340 to 343 and 345.
                return new BindingResult(229923, false);
            case 337:
                return new BindingResult(295038, true);
            case 338:
                return new BindingWrapperC(context, BindingTable.arrayA0j);
            case 339:
                return new BindingResult(164371, false);
            case 340:
                return new BindingWrapperC(context, BindingTable.arrayA1j);
            case 341:
                return new BindingWrapperC(context, BindingTable.arrayA1l);
            case 342:
                return new BindingWrapperC(context, BindingTable.arrayA1m);
            case 343:
                return new BindingWrapperC(context, BindingTable.arrayA1P);
            case 344:
                return new BindingResult(132248, false);
            case 345:
                return new BindingWrapperC(context, BindingTable.arrayA2Y);
            case 346:
                return new BindingResult(229775, false);
            case 347:
                return new BindingResult(164527, true);
            case 348:
                return new BindingResult(263172, false);
            case 349:
                return new BindingResult(82175, true);
            case 350:
                return new BindingResult(311466, false);
            case 351:
                return new BindingResult(279458, true);
            case 352:
                return new BindingResult(132740, false);
            case 353:
                return new BindingResult(131609, false);
            case 354:
                return new BindingResult(311510, false);
            case 355:
                // 355 is the last entry answered here. The next index, 356, is bindNested's first
                // label, so the two switches split the group-0 table at 355/356, and no label
                // appears in both.
                return new BindingResult(295873, false);
            default:
                // Every low value other than 0 to 355 ends here, including 713 to 16383. The
                // masked value becomes nestedIndex, while the unmasked methodIndex rides along for
                // bindNested's error text; context and data are forwarded as received.
                return bindNested(methodIndex & 16383, methodIndex, context, data);
        }
    }
}
