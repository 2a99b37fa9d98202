# sv_header.svh.tcl: the address and field constants of the register map, for
# -output svheader (NAME.svh: a SystemVerilog package of localparams), vheader
# (NAME.vh: Verilog `defines) and vhdheader (NAME_const.vhd: a VHDL package of
# constants); IDSTclTransformer sets p_header_type (svheader when unset).
# Per block, section and register: _ADDR, _OFFSET (in the block), _COUNT and
# _STRIDE when repeated; per register _RESET; per field _MASK, _LSB, _WIDTH,
# _RESET. Names are the path of names from the top in upper case; a name that
# repeats its parent's name in front is compacted unless -preserve_names.
# With -if_svheader each block of an svheader goes to its own TOP_BLOCK.svh
# beside it, which the top file includes.

if {![info exists p_header_type]} {
    set p_header_type svheader
}
set preserve [expr {[lindex [get_config preserve_names] 0] eq "true"}]
set split [expr {$p_header_type eq "svheader" && [info exists p_svh_moutfile] && $p_svh_moutfile}]
set body ""
set incs ""

proc emit {line} {
    global body
    append body $line "\n"
}

proc comment {text} {
    global p_header_type
    switch -- $p_header_type {
        vhdheader { emit "    -- $text" }
        vheader { emit "// $text" }
        default { emit "    // $text" }
    }
}

# a hex string as a binary one of w bits
proc bits {hex w} {
    set b [string map {0 0000 1 0001 2 0010 3 0011 4 0100 5 0101 6 0110 7 0111 8 1000 9 1001
        A 1010 B 1011 C 1100 D 1101 E 1110 F 1111} [string toupper [string range $hex 2 end]]]
    return [string range "[string repeat 0 $w]$b" end-[expr {$w - 1}] end]
}

# a constant: kind vec (a hex string 0x.., w bits wide) or int
proc const {name kind value {w 32}} {
    global p_header_type
    set hex [string range $value 2 end]
    switch -- $p_header_type/$kind {
        vheader/vec { emit "`define $name $w'h$hex" }
        vheader/int { emit "`define $name $value" }
        vhdheader/vec { emit "    constant $name : std_logic_vector([expr {$w - 1}] downto 0) := \"[bits $value $w]\";" }
        vhdheader/int { emit "    constant $name : natural := $value;" }
        svheader/vec { emit "    localparam bit \[[expr {$w - 1}]:0\] $name = $w'h$hex;" }
        default { emit "    localparam int $name = $value;" }
    }
}

# a whole file: the constants in body, in a package (svheader, vhdheader) named after name
proc file_text {name body incs} {
    global p_header_type
    set guard [string toupper ${name}_[string range $p_header_type 0 end-6]H]
    switch -- $p_header_type {
        vhdheader { return "library ieee;\nuse ieee.std_logic_1164.all;\n\npackage ${name}_const is\n${body}end package ${name}_const;" }
        vheader { return "`ifndef $guard\n`define $guard\n\n$body\n`endif" }
        default { return "`ifndef $guard\n`define $guard\n\n${incs}package ${name}_pkg;\n${body}endpackage\n\n`endif" }
    }
}

proc name_of {obj parent pname} {
    global preserve
    set own [string toupper [regsub -all {\W} [get_prop $obj name] _]]
    if {$pname eq ""} {
        return $own
    }
    set pre [string toupper [regsub -all {\W} [get_prop $parent name] _]]_
    if {!$preserve && [string first $pre $own] == 0} {
        set own [string range $own [string length $pre] end]
    }
    return ${pname}_$own
}

# address, offset in the block, count and stride of a block, section or register
proc place {obj name blkaddr} {
    global aw
    set addr [get_prop $obj address]
    const ${name}_ADDR vec $addr $aw
    if {$blkaddr ne ""} {
        const ${name}_OFFSET vec [format 0x%X [expr {$addr - $blkaddr}]] $aw
    }
    set addr2 [get_prop $obj address2]
    if {$addr2 ne ""} {
        set r $obj
        while {[lsearch {"" 1} [get_prop $r count]] >= 0 || [get_prop $r address2] eq ""} {
            set r [get_parent $r]
        }
        set n [expr {([get_prop $r endaddress] - [get_prop $r address] + 1) / [get_prop $r size]}]
        const ${name}_COUNT int $n
        const ${name}_STRIDE vec [format 0x%X [expr {$addr2 - $addr}]] $aw
    }
}

proc walk {obj pname blkaddr} {
    global split body incs p_outputpath
    foreach child [get_objects $obj] {
        set type [get_type $child]
        set name [name_of $child $obj $pname]
        if {$type eq "reg"} {
            comment "register [get_prop $child name]"
            place $child $name $blkaddr
            set w [get_reg_width $child]
            const ${name}_RESET vec [get_prop $child reset] $w
            foreach f [get_fields $child] {
                set fname [name_of $f $child $name]
                const ${fname}_MASK vec [get_prop $f mask] $w
                const ${fname}_LSB int [get_prop $f lsb]
                const ${fname}_WIDTH int [get_prop $f width]
                const ${fname}_RESET vec [get_prop $f reset] [get_prop $f width]
            }
            continue
        }
        set outer $body
        set body ""
        comment "[string map {reggroup section} $type] [get_prop $child name]"
        if {$type eq "block"} {
            place $child $name ""
            walk $child $name [get_prop $child address]
        } else {
            place $child $name $blkaddr
            walk $child $name $blkaddr
        }
        if {$type eq "block" && $split} {
            set file [string tolower $name]
            set fh [open [file join $p_outputpath $file.svh] w]
            puts $fh [file_text $file $body ""]
            close $fh
            append incs "`include \"$file.svh\"\n"
            set body $outer
        } else {
            set body $outer$body
        }
    }
}

set top [get_top]
set topname [string tolower [regsub -all {\W} [get_prop $top name] _]]
set aw [expr {[get_prop $top endaddress] > 0xFFFFFFFF ? 64 : 32}]
comment "[get_type $top] [get_prop $top name]: register map (generated by IDSBatch from [file tail $p_infilepath])"
place $top [name_of $top "" ""] ""
walk $top [name_of $top "" ""] [expr {[get_type $top] eq "block" ? [get_prop $top address] : ""}]
if {$incs ne ""} {
    append incs "\n"
}
puts [file_text $topname $body $incs]
