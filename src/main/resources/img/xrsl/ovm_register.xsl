<?xml version="1.0" encoding="UTF-8"?>
<!--
  OVM register package definitions (-output ovm, NAME.regdef.sv) of the annotated xrsl, in a
  package p_outfile_regdef_pkg. Names are the hierarchical names joined by '_'.
  Per register: a packed struct of its fields (msb first, unnamed bits as reserved_LSB) and an
  ovm_register of it with resetValue, WMASK (software-writable bits) and RMASK (readable bits).
  Per block: an ovm_register_file holding every register instance at its offset in the block
  (registers of sections by their path below the block; arrayed ones as arrays of all instances).
  The top element: an ovm_register_map holding the blocks at their offsets from the top.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:ix="java:ixdeza.IxdeZa"
                xmlns:f="urn:ids:ovm" exclude-result-prefixes="xs ix f">
  <xsl:output method="text"/>

  <xsl:param name="p_outfile" select="'ids'"/>

  <xsl:variable name="top" select="/*"/>

  <xsl:function name="f:num" as="xs:integer">
    <xsl:param name="v"/>
    <xsl:sequence select="xs:integer(ix:convertToIDSNumericType(string($v)))"/>
  </xsl:function>
  <xsl:function name="f:count" as="xs:integer">
    <xsl:param name="e"/>
    <xsl:sequence select="(f:num($e/@endaddress) - f:num($e/@address) + 1) idiv xs:integer($e/@size)"/>
  </xsl:function>
  <xsl:function name="f:stride" as="xs:integer">
    <xsl:param name="e"/>
    <xsl:sequence select="if ($e/@address2) then f:num($e/@address2) - f:num($e/@address) else xs:integer($e/@size)"/>
  </xsl:function>
  <xsl:function name="f:hex" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="concat(if ($n ge 16) then f:hex($n idiv 16) else '', substring('0123456789ABCDEF', $n mod 16 + 1, 1))"/>
  </xsl:function>
  <xsl:function name="f:cls" as="xs:string">
    <xsl:param name="e"/>
    <xsl:sequence select="string-join($e/ancestor-or-self::*[self::system|self::board|self::chip|self::block|self::section|self::reg]/@name, '_')"/>
  </xsl:function>
  <!-- offsets of all instances of e from the address of b -->
  <xsl:function name="f:offsets" as="xs:integer*">
    <xsl:param name="e"/>
    <xsl:param name="b"/>
    <xsl:sequence select="if ($e is $b) then 0 else
                          for $p in f:offsets($e/.., $b), $i in 0 to f:count($e) - 1
                          return $p + f:num($e/@address) - f:num($e/../@address) + $i * f:stride($e)"/>
  </xsl:function>
  <xsl:function name="f:mask" as="xs:string">
    <xsl:param name="r"/>
    <xsl:param name="fields"/>
    <xsl:sequence select="concat($r/@width, '''h', f:hex(sum(for $m in $fields/@mask return f:num($m))))"/>
  </xsl:function>

  <xsl:template match="/">
    <xsl:variable name="blocks" select="$top/descendant-or-self::block[not(ancestor::block)]"/>
    <xsl:variable name="lines" as="xs:string*">
      <xsl:sequence select="concat('// OVM register definitions of ', $top/@name, ' (', $p_outfile, ')'),
                            concat('package ', $p_outfile, '_regdef_pkg;'), '', '  import ovm_pkg::*;', '  import ovm_register_pkg::*;', ''"/>
      <xsl:apply-templates select="$blocks"/>
      <xsl:if test="not($top/self::block)">
        <xsl:sequence select="concat('  class ', $top/@name, ' extends ovm_register_map;'),
                              for $b in $blocks return concat('    rand ', f:cls($b), ' ', $b/@name, ';'),
                              '', '    function new(string name, ovm_named_object p);', '      super.new(name, p);',
                              for $b in $blocks return (concat('      ', $b/@name, ' = new(&quot;', $b/@name, '&quot;, this);'),
                                concat('      add_register_file(', $b/@name, ', ''h', f:hex(f:num($b/@address) - f:num($top/@address)), ');')),
                              '    endfunction', '  endclass', ''"/>
      </xsl:if>
      <xsl:sequence select="'endpackage', ''"/>
    </xsl:variable>
    <xsl:value-of select="$lines" separator="&#10;"/>
  </xsl:template>

  <xsl:template match="block">
    <xsl:variable name="b" select="."/>
    <xsl:variable name="regs" select=".//reg"/>
    <xsl:apply-templates select="$regs"/>
    <xsl:sequence select="concat('  class ', f:cls(.), ' extends ovm_register_file;'),
                          for $r in $regs return concat('    rand ', f:cls($r), ' ', f:member($r, $b),
                            if (count(f:offsets($r, $b)) gt 1) then concat('[', count(f:offsets($r, $b)), ']') else '', ';'),
                          '', '    function new(string name, ovm_named_object p);', '      super.new(name, p);',
                          for $r in $regs, $o in f:offsets($r, $b) return
                            for $i in index-of(f:offsets($r, $b), $o)[1] - 1,
                                $m in concat(f:member($r, $b), if (count(f:offsets($r, $b)) gt 1) then concat('[', $i, ']') else '')
                            return (concat('      ', $m, ' = new(&quot;', $m, '&quot;, this);'),
                                    concat('      add_register(&quot;', $m, '&quot;, ''h', f:hex($o), ', ', $m, ');')),
                          '    endfunction', '  endclass', ''"/>
  </xsl:template>

  <xsl:function name="f:member" as="xs:string">
    <xsl:param name="r"/>
    <xsl:param name="b"/>
    <xsl:sequence select="string-join($r/ancestor-or-self::*[ancestor::* intersect $b/descendant-or-self::*]/@name, '_')"/>
  </xsl:function>

  <xsl:template match="reg">
    <xsl:variable name="c" select="f:cls(.)"/>
    <xsl:variable name="w" select="xs:integer(@width)"/>
    <xsl:variable name="sorted" as="element()*">
      <xsl:perform-sort select="field"><xsl:sort select="xs:integer(@lsb)" order="descending"/></xsl:perform-sort>
    </xsl:variable>
    <xsl:sequence select="'  typedef struct packed {',
                          for $k in 1 to count($sorted) return (
                            for $hi in (if ($k = 1) then $w - 1 else xs:integer($sorted[$k - 1]/@lsb) - 1)
                            return if ($hi gt xs:integer($sorted[$k]/@msb))
                                   then concat('    bit [', $hi - xs:integer($sorted[$k]/@msb) - 1, ':0] reserved_', xs:integer($sorted[$k]/@msb) + 1, ';') else (),
                            concat('    bit [', xs:integer($sorted[$k]/@width) - 1, ':0] ', $sorted[$k]/@name, ';')),
                          if ($sorted and xs:integer($sorted[last()]/@lsb) gt 0) then concat('    bit [', xs:integer($sorted[last()]/@lsb) - 1, ':0] reserved_0;') else (),
                          if (not($sorted)) then concat('    bit [', $w - 1, ':0] value;') else (),
                          concat('  } ', $c, '_t;'), '',
                          concat('  class ', $c, ' extends ovm_register #(', $c, '_t);'),
                          '    function new(string name, ovm_named_object p);', '      super.new(name, p);',
                          concat('      resetValue = ', $w, '''h', substring-after(@reset, '0x'), ';'),
                          concat('      WMASK = ', f:mask(., field[contains(@sw_access, 'w')]), ';'),
                          concat('      RMASK = ', f:mask(., field[not(@sw_access = ('wo', 'w', 'write-only'))]), ';'),
                          '    endfunction', '  endclass', ''"/>
  </xsl:template>
</xsl:stylesheet>
