<?xml version="1.0" encoding="UTF-8"?>
<!--
  UVM 1.1 register model (-output uvm) of the annotated xrsl, written to
  p_outputpath/p_outfile_uvm.sv in a package p_outfile_uvm_pkg.
  Class names are the hierarchical names joined by '_' (soc, soc_uart, soc_uart_ctrl):
  a uvm_reg per register (its fields configured with width, lsb, access, volatility and
  reset), a uvm_reg_block per system, board, chip, block and section, with a default_map
  holding the registers at their offsets and the children's maps as submaps. An arrayed
  register or section (count > 1) is an array member, its elements one stride apart.
  p_automatic_hdl_path (-hdlpath): blocks and registers get their names as HDL path;
  p_automatic_coverage (-coverage): a covergroup on the field values of each register;
  p_automatic_illegal_bins (-illegalbins): values outside a field's enum are illegal bins.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:ix="java:ixdeza.IxdeZa"
                xmlns:f="urn:ids:uvm" exclude-result-prefixes="xs ix f">
  <xsl:output method="text"/>

  <xsl:param name="p_outputpath" select="''"/>
  <xsl:param name="p_outfile" select="'ids'"/>
  <xsl:param name="p_buswidth" select="32"/>
  <xsl:param name="p_little_endian" select="true()"/>
  <xsl:param name="p_big_endian" select="false()"/>
  <xsl:param name="p_automatic_hdl_path" select="false()"/>
  <xsl:param name="p_automatic_coverage" select="false()"/>
  <xsl:param name="p_automatic_illegal_bins" select="false()"/>

  <xsl:variable name="top" select="/*"/>
  <xsl:variable name="busbytes" select="xs:integer((($top/config/buswidth)[1], $p_buswidth)[1]) idiv 8"/>
  <xsl:variable name="endian" select="if ($p_little_endian or not($p_big_endian)) then 'UVM_LITTLE_ENDIAN' else 'UVM_BIG_ENDIAN'"/>

  <xsl:function name="f:num" as="xs:integer">
    <xsl:param name="v"/>
    <xsl:sequence select="xs:integer(ix:convertToIDSNumericType(string($v)))"/>
  </xsl:function>
  <xsl:function name="f:cls" as="xs:string">
    <xsl:param name="e"/>
    <xsl:sequence select="string-join($e/ancestor-or-self::*[self::system|self::board|self::chip|self::block|self::section|self::reg]/@name, '_')"/>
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
    <xsl:sequence select="concat('''h', if ($n lt 16) then substring('0123456789ABCDEF', $n + 1, 1)
                          else concat(substring(f:hex($n idiv 16), 3), substring('0123456789ABCDEF', $n mod 16 + 1, 1)))"/>
  </xsl:function>
  <!-- UVM access policy of an xrsl sw access -->
  <xsl:function name="f:access" as="xs:string">
    <xsl:param name="sw"/>
    <xsl:variable name="a" select="lower-case(string($sw))"/>
    <xsl:sequence select="if ($a = ('rw', 'r/w', 'read-write')) then 'RW' else if ($a = ('ro', 'r', 'read-only')) then 'RO'
                          else if ($a = ('wo', 'w', 'write-only')) then 'WO' else if (starts-with($a, 'rw') and string-length($a) = 4)
                          then upper-case(substring($a, 2)) else upper-case($a)"/>
  </xsl:function>
  <xsl:function name="f:sv" as="xs:string">
    <xsl:param name="width"/>
    <xsl:param name="hex"/>
    <xsl:sequence select="concat($width, '''h', substring-after(string($hex), '0x'))"/>
  </xsl:function>

  <xsl:template match="/">
    <xsl:variable name="lines" as="xs:string*">
      <xsl:sequence select="concat('// UVM register model of ', $top/@name, ' (', $p_outfile, ')'),
                            '`include &quot;uvm_macros.svh&quot;', '',
                            concat('package ', $p_outfile, '_uvm_pkg;'), '', '  import uvm_pkg::*;', ''"/>
      <xsl:apply-templates select="$top"/>
      <xsl:sequence select="'endpackage', ''"/>
    </xsl:variable>
    <xsl:result-document href="{$p_outputpath}{$p_outfile}_uvm.sv" method="text">
      <xsl:value-of select="$lines" separator="&#10;"/>
    </xsl:result-document>
  </xsl:template>

  <xsl:template match="reg">
    <xsl:variable name="c" select="f:cls(.)"/>
    <xsl:variable name="cov" select="$p_automatic_coverage and field"/>
    <xsl:sequence select="concat('  class ', $c, ' extends uvm_reg;'),
                          concat('    `uvm_object_utils(', $c, ')'),
                          for $f in field return concat('    rand uvm_reg_field ', $f/@name, ';')"/>
    <xsl:if test="$cov">
      <xsl:sequence select="'', '    covergroup cg_vals;',
                            for $f in field return f:coverpoint($f), '    endgroup'"/>
    </xsl:if>
    <xsl:sequence select="'', concat('    function new(string name = &quot;', $c, '&quot;);'),
                          concat('      super.new(name, ', @width, ', ', if ($cov) then 'build_coverage(UVM_CVR_FIELD_VALS)' else 'UVM_NO_COVERAGE', ');'),
                          if ($cov) then ('      if (has_coverage(UVM_CVR_FIELD_VALS))', '        cg_vals = new();') else (),
                          '    endfunction', '', '    virtual function void build();',
                          for $f in field return (
                            concat('      ', $f/@name, ' = uvm_reg_field::type_id::create(&quot;', $f/@name, '&quot;);'),
                            concat('      ', $f/@name, '.configure(this, ', $f/@width, ', ', $f/@lsb, ', &quot;', f:access($f/@sw_access), '&quot;, ',
                                   if ($f/@hw_access = ('wo', 'rw')) then 1 else 0, ', ', f:sv($f/@width, $f/@reset), ', 1, 1, 0);')),
                          '    endfunction'"/>
    <xsl:if test="$cov">
      <xsl:sequence select="'', '    virtual function void sample_values();', '      super.sample_values();',
                            '      if (get_coverage(UVM_CVR_FIELD_VALS))', '        cg_vals.sample();', '    endfunction'"/>
    </xsl:if>
    <xsl:sequence select="'  endclass', ''"/>
  </xsl:template>

  <xsl:function name="f:coverpoint" as="xs:string">
    <xsl:param name="f"/>
    <xsl:variable name="ref" select="$f/default/@ref"/>
    <xsl:variable name="enum" select="($f/ancestor-or-self::*/doc/list[@type = 'enum'][@name = $ref])[last()]/value"/>
    <xsl:sequence select="concat('      ', $f/@name, ': coverpoint ', $f/@name, '.value[', xs:integer($f/@width) - 1, ':0]',
                          if ($enum) then concat(' {', string-join(for $v in $enum return concat(' bins ', $v/@name, ' = {', f:num($v), '};'), ''),
                                                 if ($p_automatic_illegal_bins) then ' illegal_bins illegal = default;' else '', ' }') else ';')"/>
  </xsl:function>

  <xsl:template match="system|board|chip|block|section">
    <xsl:variable name="c" select="f:cls(.)"/>
    <xsl:variable name="kids" select="system|board|chip|block|section|reg"/>
    <xsl:apply-templates select="$kids"/>
    <xsl:sequence select="concat('  class ', $c, ' extends uvm_reg_block;'),
                          concat('    `uvm_object_utils(', $c, ')'),
                          for $k in $kids return concat('    rand ', f:cls($k), ' ', $k/@name, if (f:count($k) gt 1) then concat('[', f:count($k), ']') else '', ';'),
                          '', concat('    function new(string name = &quot;', $c, '&quot;);'),
                          '      super.new(name, UVM_NO_COVERAGE);', '    endfunction', '',
                          '    virtual function void build();',
                          concat('      default_map = create_map(&quot;default_map&quot;, ', if (. is $top) then f:hex(f:num(@address)) else 0,
                                 ', ', $busbytes, ', ', $endian, ', 1);')"/>
    <xsl:for-each select="$kids">
      <xsl:variable name="n" select="f:count(.)"/>
      <xsl:variable name="i" select="if ($n gt 1) then '[i]' else ''"/>
      <xsl:variable name="m" select="concat(@name, $i)"/>
      <xsl:variable name="nm" select="if ($n gt 1) then concat('$sformatf(&quot;', @name, '[%0d]&quot;, i)') else concat('&quot;', @name, '&quot;')"/>
      <xsl:variable name="off" select="concat(f:hex(f:num(@address) - f:num(../@address)), if ($n gt 1) then concat(' + i * ', f:hex(f:stride(.))) else '')"/>
      <xsl:variable name="ind" select="if ($n gt 1) then '        ' else '      '"/>
      <xsl:sequence select="if ($n gt 1) then concat('      foreach (', @name, '[i]) begin') else (),
                            concat($ind, $m, ' = ', f:cls(.), '::type_id::create(', $nm, ');'),
                            if (self::reg) then (
                              concat($ind, $m, '.configure(this, null, ', if ($p_automatic_hdl_path) then $nm else '&quot;&quot;', ');'),
                              concat($ind, $m, '.build();'),
                              concat($ind, 'default_map.add_reg(', $m, ', ', $off, ', &quot;RW&quot;);'))
                            else (
                              concat($ind, $m, '.configure(this, ', if ($p_automatic_hdl_path) then $nm else '&quot;&quot;', ');'),
                              concat($ind, $m, '.build();'),
                              concat($ind, 'default_map.add_submap(', $m, '.default_map, ', $off, ');')),
                            if ($n gt 1) then '      end' else ()"/>
    </xsl:for-each>
    <xsl:sequence select="if (. is $top) then '      lock_model();' else (), '    endfunction', '  endclass', ''"/>
  </xsl:template>
</xsl:stylesheet>
